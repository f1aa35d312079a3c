// Stand-in for Google Mobile Ads' RewardedAd (an ad service that is not rebuilt here): a load
// hands a new ad to the callback at once; showing it grants the reward set for the ad unit below.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {

    /** The coins that the stand-in ad unit grants for one ad watched. */
    public static final int REWARD_AMOUNT = 50;

    private final String adUnitId;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            RewardedAdLoadCallback callback) {
        callback.onAdLoaded(new RewardedAd(adUnitId));
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        Log.i("RewardedAd", "Rewarded " + adUnitId + " shown on " + activity.getLocalClassName());
        listener.onUserEarnedReward(new RewardItem() {
            @Override
            public int getAmount() {
                return REWARD_AMOUNT;
            }
        });
    }
}
