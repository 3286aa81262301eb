// Stand-in for AppLovin MAX (the ad network cannot be had here): a loaded ad. The two settings
// below are taken by each ad when it loads, so a run can pick the network and what it pays.
package com.applovin.mediation;

public class MaxAd {
    /** The mediated network that serves the next ads; "Facebook" or "Meta" picks the Meta layout. */
    public static String networkName = "AppLovin";
    /** The revenue that the next ads report. */
    public static double revenue = 0.01;

    private final String adUnitId;
    private final MaxAdFormat format;
    private final String adNetwork = networkName;
    private final double adRevenue = revenue;

    public MaxAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getNetworkName() {
        return adNetwork;
    }

    /** The stand-in's network places the ad under its unit id. */
    public String getNetworkPlacement() {
        return adUnitId;
    }

    public double getRevenue() {
        return adRevenue;
    }
}
