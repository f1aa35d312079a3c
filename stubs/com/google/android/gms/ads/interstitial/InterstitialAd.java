// Stand-in for Google Mobile Ads' InterstitialAd (an ad service that is not rebuilt here): a load
// hands a new ad to the callback at once; showing it writes one log line instead of an ad.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {

    private final String adUnitId;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback callback) {
        callback.onAdLoaded(new InterstitialAd(adUnitId));
    }

    public void show(Activity activity) {
        Log.i("InterstitialAd", "Interstitial " + adUnitId + " shown on " + activity.getLocalClassName());
    }
}
