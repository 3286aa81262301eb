// Stand-in for AppLovin MAX (the ad network cannot be had here): a rewarded ad that answers on the
// main looper. A load of a non-empty unit id succeeds, an empty one fails; showAd plays the ad
// through: displayed, rewarded, revenue paid, hidden.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            public void run() {
                if (adUnitId.isEmpty()) {
                    listener.onAdLoadFailed(adUnitId, new MaxError("empty ad unit id"));
                    return;
                }
                ad = new MaxAd(adUnitId, MaxAdFormat.REWARDED);
                listener.onAdLoaded(ad);
            }
        });
    }

    public void showAd() {
        handler.post(new Runnable() {
            public void run() {
                listener.onAdDisplayed(ad);
                listener.onUserRewarded(ad, new MaxReward(1, "reward"));
                revenueListener.onAdRevenuePaid(ad);
                listener.onAdHidden(ad);
            }
        });
    }
}
