// Stand-in for Google Mobile Ads' RewardedAdLoadCallback: handed the ad once it is loaded.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
    public void onAdLoaded(RewardedAd ad) {
    }
}
