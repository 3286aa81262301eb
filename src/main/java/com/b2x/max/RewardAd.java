/*
 * Wraps an AppLovin MAX rewarded ad in the MaxAdInst lifecycle. doLoad binds the ad unit, sets the
 * listeners and starts loading, and doShow plays it. The listener turns load, display, click,
 * reward and revenue callbacks into events for the base class. A reward is delivered to the
 * pending result callback once and then to onAdResult.
 */
package com.b2x.max;

import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.b2x.SdkEvent;

public class RewardAd extends MaxAdInst {
	private static final String TAG = "MuseSdk-MAXAD";
	private MaxRewardedAd ad;

	@Override
	public void doInit() {
		super.doInit();
	}

	@Override
	public void doLoad(String adUnitId) {
		super.doLoad(adUnitId);
		// getInstance is called on every load, and the listeners are set again each time before
		// loadAd.
		ad = MaxRewardedAd.getInstance(adUnitId);
		ad.setListener(new MaxRewardedAdListener() {
            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward reward) {
                Log.d(TAG, "video onUserRewarded");
                SdkEvent event = genMaxEvent(maxAd);
                // The reward event carries the network's amount and label on top of the usual ad
                // fields.
                event.isReward = true;
                event.rewardAmount = reward.getAmount();
                event.rewardLabel = reward.getLabel();

				if (result != null) {
					// A throwing callback is caught, so the field is still cleared and onAdResult
					// still runs.
					try {
						result.onResult(event);
					}catch (Exception e) {
						e.printStackTrace();
					}
					// Clearing the callback means this result field delivers a reward at most
					// once.
					result = null;
				}
				onAdResult(event);
			}

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                onLoad(true, genMaxEvent(maxAd));
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                onShow(true, genMaxEvent(maxAd));
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                hide();
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                onAdClick(genMaxEvent(maxAd));
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                onLoad(false, genErrorEvent(maxError.getMessage()));
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                onShow(false, genMaxErrorEvent(maxAd, maxError.getMessage()));
            }
        });

        ad.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(final MaxAd ad) {
                onAdRevenue(ad);
            }
        });
        ad.loadAd();
	}

	/**
	 * show 事件
	 */
	@Override
	public void doShow() {
		super.doShow();
		// Needs an earlier doLoad, since ad is only assigned there.
		ad.showAd();
	}

	/**
	 * hide 事件
	 */
	@Override
	public void doHide() {
		super.doHide();
		onHide();
	}

	@Override
	public void doTick() {
		super.doTick();
	}
}
