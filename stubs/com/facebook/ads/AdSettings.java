// Stand-in for the Facebook Audience Network SDK: there is no ad server, so test devices change nothing.
package com.facebook.ads;

public class AdSettings {

    public static void addTestDevice(String deviceIdHash) {
    }
}
