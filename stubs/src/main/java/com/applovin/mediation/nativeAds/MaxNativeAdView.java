// Stand-in for AppLovin MAX (the ad network cannot be had here): wraps the app's layout and keeps
// the views that the binder names, for the loader to fill.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class MaxNativeAdView extends FrameLayout {
    final TextView titleTextView;
    final TextView bodyTextView;
    final ImageView iconImageView;
    final ViewGroup mediaContentViewGroup;
    final TextView callToActionButton;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        addView(binder.mainView);
        titleTextView = findViewById(binder.titleTextViewId);
        bodyTextView = findViewById(binder.bodyTextViewId);
        iconImageView = findViewById(binder.iconImageViewId);
        mediaContentViewGroup = findViewById(binder.mediaContentViewGroupId);
        callToActionButton = findViewById(binder.callToActionButtonId);
    }
}
