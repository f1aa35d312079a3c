// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback: handed the ad once it is loaded.
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd ad) {
    }
}
