// Stand-in for the Facebook Audience Network SDK: an ad handed to its listener.
package com.facebook.ads;

public interface Ad {
}
