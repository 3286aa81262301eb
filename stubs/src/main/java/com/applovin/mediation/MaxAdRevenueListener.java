// Stand-in for AppLovin MAX (the ad network cannot be had here).
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
