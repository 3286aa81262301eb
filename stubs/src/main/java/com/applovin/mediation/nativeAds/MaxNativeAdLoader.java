// Stand-in for AppLovin MAX (the ad network cannot be had here): loads a native ad into the given
// view on the main looper. A non-empty unit id fills the bound views (network name as title, unit
// id as body, a plain icon and media block, an "Open" call to action) and reports the load; an
// empty one fails. A click on the call to action reports a click; a destroyed loader reports
// nothing.
package com.applovin.mediation.nativeAds;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

public class MaxNativeAdLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxNativeAdListener listener;
    private boolean destroyed;

    public MaxNativeAdLoader(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** The stand-in's native ads report no revenue. */
    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final MaxNativeAdView view) {
        handler.post(new Runnable() {
            public void run() {
                if (destroyed) {
                    return;
                }
                if (adUnitId.isEmpty()) {
                    listener.onNativeAdLoadFailed(adUnitId, new MaxError("empty ad unit id"));
                    return;
                }
                final MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.NATIVE);
                view.titleTextView.setText(ad.getNetworkName());
                view.bodyTextView.setText(ad.getAdUnitId());
                view.iconImageView.setImageDrawable(new ColorDrawable(Color.rgb(0xEF, 0x6C, 0x00)));
                View media = new View(view.getContext());
                media.setBackgroundColor(Color.rgb(0x37, 0x47, 0x4F));
                view.mediaContentViewGroup.addView(media, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                view.callToActionButton.setText("Open");
                view.callToActionButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        listener.onNativeAdClicked(ad);
                    }
                });
                listener.onNativeAdLoaded(view, ad);
            }
        });
    }

    /** The stand-in's ads hold nothing to release. */
    public void destroy(MaxAd ad) {
    }

    /** A destroyed loader reports nothing more. */
    public void destroy() {
        destroyed = true;
    }
}
