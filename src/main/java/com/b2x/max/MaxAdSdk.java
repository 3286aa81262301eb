package com.b2x.max;

import android.app.Activity;
import android.content.res.Resources;

import com.b2x.AdInst;
import com.b2x.AdSdk;
import com.b2x.LayoutSize;
import com.b2x.R;

/**
 * The AdSdk over AppLovin MAX: a rewarded slot and a native interstitial, whose unit ids come
 * from the string-arrays in the resources.
 */
public class MaxAdSdk extends AdSdk {
    private static MaxAdSdk instance;

    public LayoutSize layoutSize;

    public static MaxAdSdk Inst() {
        if (instance == null) {
            instance = new MaxAdSdk();
        }
        return instance;
    }

    /**
     * Builds the ad instances for the activity and starts them through initAd.
     */
    public void init(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.layoutSize = new LayoutSize(context);
        Resources res = activity.getResources();

        rewardAd = genAd(AdInst.InstType.Rewarded);
        rewardAd.init(AdInst.AdType.AdTypeVideo, AdInst.InstType.Rewarded,
                res.getStringArray(R.array.b2x_max_rewarded_ids));
        nativeIntersAd = genAd(AdInst.InstType.NativeInters);
        nativeIntersAd.init(AdInst.AdType.AdTypeInters, AdInst.InstType.NativeInters,
                res.getStringArray(R.array.b2x_max_native_inters_ids));

        allAdList.add(rewardAd);
        allAdList.add(nativeIntersAd);
        intersTypeList.add(nativeIntersAd);
        initAd();
    }

    @Override
    protected AdInst genAd(AdInst.InstType type) {
        switch (type) {
            case Rewarded:
                return new RewardAd();
            case NativeInters:
                return new NativeIntersAd();
            default:
                return null;
        }
    }

    @Override
    public boolean getRewardsFlag() {
        return rewardAd != null && rewardAd.getFlag();
    }
}
