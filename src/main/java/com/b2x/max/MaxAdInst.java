/*
 * Builds SdkEvents for the MAX ad instances. genMaxEvent copies a loaded ad's revenue, network
 * name, unit id, format display name and placement onto the base event from genAdEvent. The two
 * error builders add a message on top of that, and onAdRevenue hands a filled event to onAdPaid.
 */
package com.b2x.max;

import com.applovin.mediation.MaxAd;
import com.b2x.AdInst;
import com.b2x.SdkEvent;

/**
 * Base of the MAX ad instances: turns MAX ads and errors into SdkEvents.
 */
public class MaxAdInst extends AdInst {

    public SdkEvent genMaxEvent(MaxAd maxAd) {
        SdkEvent e = genAdEvent();
        e.revenue = maxAd.getRevenue();
        e.adNetwork = maxAd.getNetworkName();
        e.adUnitId = maxAd.getAdUnitId();
        e.displayName = maxAd.getFormat().getDisplayName();
        e.adNetworkPlacement = maxAd.getNetworkPlacement();
        return e;
    }

    /**
     * Used when there is no MaxAd, so the ad fields stay as genAdEvent left them.
     */
    public SdkEvent genErrorEvent(String message) {
        SdkEvent e = genAdEvent();
        e.message = message;
        return e;
    }

    public SdkEvent genMaxErrorEvent(MaxAd maxAd, String message) {
        SdkEvent e = genMaxEvent(maxAd);
        e.message = message;
        return e;
    }

    public void onAdRevenue(MaxAd maxAd) {
        onAdPaid(genMaxEvent(maxAd));
    }
}
