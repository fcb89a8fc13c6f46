// Stand-in for Google Mobile Ads: only a field's type.
package com.google.android.gms.ads;

public class InterstitialAd {
}
