/*
 * Shows a native ad from AppLovin MAX as a full-screen interstitial laid over the current
 * activity. Each doLoad builds a fresh loader and inflates a fresh templated ad view, and the
 * loader's listener stores the filled view and ad. doShow then sizes the template from MaxAdSdk's
 * LayoutSize, with one profile for Meta/Facebook ads and another for all other networks. It
 * attaches a reusable dim FrameLayout to the activity and centres the ad in it. A one-second
 * countdown hides the timer and reveals the close button, and tapping that button hides the ad
 * through the base class.
 */
package com.b2x.max;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.b2x.LayoutSize;
import com.b2x.MuseSdk;
import com.b2x.R;

public class NativeIntersAd extends MaxAdInst {
    private static final String TAG = "MuseSdk";

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this object, and the countdown runs there.
     */
    private Handler handler = new Handler();
    /**
     * Filled view handed back by onNativeAdLoaded; doShow needs it non-null, so a show must follow
     * a successful load.
     */
    private MaxNativeAdView mNativeAdView;
    private Activity activity;
    private MaxAd nativeAd;
    private MaxNativeAdLoader nativeAdLoader;
    private FrameLayout root;
    private View adView;
    private LinearLayout native_layout;
    private LinearLayout contentLayout;
    private FrameLayout top_layout;
    private RelativeLayout body_text_layout;
    private FrameLayout media_layout;
    private LinearLayout title_layout;
    private FrameLayout cta_button_layout;
    private FrameLayout bottom_layout;
    private Button closeLeft;
    private Button closeRight;
    private Button controlBtn;
    private TextView delayView;
    private TextView clickBtnText;

    /**
     * Seconds left on the countdown; doShow copies it from closeStyle and each tick lowers it by
     * one.
     */
    private int delayTime;
    private String[] styleList;
    /**
     * Kept in a field so a new show or a close tap can remove the pending tick from the handler.
     */
    private Runnable countdownRunnable;
    private CloseStyle closeStyle;

    @Override
    public void doInit() {
        Log.e(TAG, "doInit: ");
        super.doInit();
        this.activity = MuseSdk.Inst().getActivity();
        // position 1 puts the close control on the left button, and delayTime 3 gives a
        // three-second countdown before it appears.
        this.closeStyle = new CloseStyle();
        this.closeStyle.adSize = 1;
        this.closeStyle.position = 1;
        this.closeStyle.delayTime = 3;
        // One overlay container for the life of this object; doShow attaches it to the activity
        // and doHide detaches it.
        this.root = new FrameLayout(this.activity);
    }

    @Override
    public void doLoad(String adUnitId) {
        super.doLoad(adUnitId);

        // Loads run only from UNLOAD, so the previous ad is no longer on screen and is released
        // with its loader.
        if (nativeAdLoader != null) {
            if (nativeAd != null) {
                nativeAdLoader.destroy(nativeAd);
                nativeAd = null;
            }
            nativeAdLoader.destroy();
        }
        // Each load gets a new loader bound to the given unit id, and the revenue and native
        // listeners are set before loadAd.
        nativeAdLoader = new MaxNativeAdLoader(adUnitId);
        nativeAdLoader.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(final MaxAd ad) {
                onAdRevenue(ad);
            }
        });
        nativeAdLoader.setNativeAdListener(new NativeAdListener());
        // The empty template view is passed in, and on success the SDK returns it filled through
        // onNativeAdLoaded.
        nativeAdLoader.loadAd(createNativeAdView());
    }

    private class NativeAdListener extends MaxNativeAdListener {
        @Override
        public void onNativeAdLoaded(final MaxNativeAdView maxNativeAdView, final MaxAd ad) {
            // Both fields are overwritten on each successful load, and doShow and IsMeta read
            // them.
            mNativeAdView = maxNativeAdView;
            nativeAd = ad;
            onLoad(true, genMaxEvent(ad));
        }

        @Override
        public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
            onLoad(false, genErrorEvent(error.getMessage()));
        }

        @Override
        public void onNativeAdClicked(final MaxAd ad) {
            onAdClick(genMaxEvent(ad));
        }
    }

    /**
     * show 事件
     */
    @Override
    public void doShow() {
        super.doShow();

        // Ads from Meta/Facebook get the ResizeView profile (larger close button and margins);
        // every other network gets ResizeViewDefault.
        if (IsMeta()) {
            ResizeView();
        }
        else {
            ResizeViewDefault();
        }

        // Reset the countdown and drop any tick still queued from an earlier show, so two
        // runnables never decrement delayTime together.
        delayTime = closeStyle.delayTime;
        if (countdownRunnable != null) {
            handler.removeCallbacks(countdownRunnable);
        }
        showDelayTime();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // addContentView runs only while root is detached, so repeated shows reuse the same
        // container; doHide detaches it again.
        if (root.getParent() == null) {
            activity.addContentView(root, params);
        }
        // ARGB colour: alpha 0xCD (205 of 255, about 80%) over black, a dim backdrop behind the
        // ad.
        root.setBackgroundColor(Color.parseColor("#CD000000"));
        root.removeAllViews();

        // A View may have only one parent, and addView would throw IllegalStateException if the ad
        // view were still attached elsewhere.
        if (mNativeAdView.getParent() != null) {
            ((ViewGroup)mNativeAdView.getParent()).removeView(mNativeAdView);
        }

        root.setBackgroundColor(Color.parseColor("#CD000000"));
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER;
        // Wrap-content size with centre gravity, so the ad card sits in the middle and the dim
        // backdrop fills the rest.
        root.addView(mNativeAdView, params2);

        super.onShow(true, genAdEvent());
    }

    @Override
    public boolean IsMeta()
    {
        // Needs a loaded ad with a non-null network name; the match is case-insensitive because
        // the name is lower-cased first.
        String networkName = nativeAd.getNetworkName ();
        networkName = networkName.toLowerCase();
        if (networkName.contains("facebook") || networkName.contains("meta")) {
            return  true;
        }
        return false;
    }

    private MaxNativeAdView createNativeAdView() {

        InitView ();

        // Maps the inflated template's views to the ad's title, body, icon, media and
        // call-to-action slots so the SDK can fill them.
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(adView)
                .setTitleTextViewId(R.id.ad_inters_title)
                .setBodyTextViewId(R.id.ad_inters_desc)
                .setIconImageViewId(R.id.ad_inters_icon_img)
                .setMediaContentViewGroupId(R.id.ad_media_content)
                .setCallToActionButtonId(R.id.ad_inters_click_btn)
                .build();
        MaxNativeAdView nativeAdView = new MaxNativeAdView(binder, activity);
        return nativeAdView;
    }

    private void InitView() {
        // 广告显示
        adView = LayoutInflater.from(activity).inflate(R.layout.b2x_native_inter_half_style, null);
        // Runs on every load, so these fields always point at the newest inflated template, and
        // the resize methods and countdown work on that copy.
        native_layout = adView.findViewById(R.id.native_layout);
        contentLayout = adView.findViewById(R.id.native_content);
        top_layout = adView.findViewById(R.id.top_layout);
        media_layout = adView.findViewById(R.id.media_layout);
        body_text_layout = adView.findViewById(R.id.body_text_layout);
        title_layout = adView.findViewById(R.id.title_layout);
        cta_button_layout = adView.findViewById(R.id.cta_button_layout);
        bottom_layout = adView.findViewById(R.id.bottom_layout);

        closeLeft = adView.findViewById(R.id.b2x_inters_close_left);
        closeRight = adView.findViewById(R.id.b2x_inters_close_right);
        closeLeft.setVisibility(View.GONE);
        closeRight.setVisibility(View.GONE);
        delayView = adView.findViewById(R.id.delay_time);
        // Starting label, e.g. "3s" with the default delayTime; the countdown overwrites it each
        // tick.
        delayView.setText(closeStyle.delayTime + "s");
        clickBtnText = adView.findViewById(R.id.ad_inters_click_btn);

        // Only one of the two close buttons is used; it stays GONE until the countdown ends or a
        // layout profile's closeShow is positive.
        if (closeStyle.position == 1) {
            controlBtn = closeLeft;
        } else {
            controlBtn = closeRight;
        }
        // This 20dp size is later replaced by closeSize in ResizeView or ResizeViewDefault when
        // the ad is shown.
        if (closeStyle.size == 0) {
            ViewGroup.LayoutParams layoutParams = controlBtn.getLayoutParams();
            layoutParams.width = dp2px(activity, 20);
            layoutParams.height = dp2px(activity, 20);
            controlBtn.setLayoutParams(layoutParams);
        }
        controlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HideView(view);
            }
        });

    }

    /**
     * Layout profile for networks other than Meta. Defaults: closeSize 16 and bottomMargin 0 give
     * topHeight 0+16+25=41, so the card is 41+240+70+45+78+0=474dp tall. The call-to-action text
     * is 78/3=26sp, and the timer is clamped to 25dp high and 35dp wide. These defaults apply only
     * while no LayoutSize is set.
     */
    private void ResizeViewDefault() {
        float closeSize = 16;
        float bottomMargin = 0;
        float mediaHeight = 240;
        float titleHeight = 70;
        float bodyHeight = 45;
        float buttonHeight = 78;
        float topHeight = 25;
        float bottomHeight = 0;
        int closeShow = 0 ;
        int delayTimeShow = 1;

        // The "_0" fields of LayoutSize replace every default except topHeight, which is always
        // derived below.
        LayoutSize layoutSize = MaxAdSdk.Inst ().layoutSize;
        if (layoutSize != null){
            closeSize = layoutSize.closeSize_0;
            bottomMargin = layoutSize.bottomMargin_0;
            mediaHeight = layoutSize.mediaHeight_0;
            titleHeight = layoutSize.titleHeight_0;
            bodyHeight = layoutSize.bodyHeight_0;
            buttonHeight = layoutSize.buttonHeight_0;
            closeShow = layoutSize.closeShow_0 ;
            delayTimeShow = layoutSize.delayTimeShow_0;
            bottomHeight = layoutSize.bottomHeight_0;
        }
        // The top strip holds the close button with bottomMargin above and below it plus 25dp; the
        // floor of 27 applies only when 2*bottomMargin+closeSize is below 2, e.g. both zero.
        topHeight = 2 * bottomMargin + closeSize + 25;
        if (topHeight < 27) {
            topHeight = 27;
        }

        // The card's height is the sum of its six strips, so each strip below gets exactly its
        // share.
        float viewHeight = topHeight + mediaHeight + titleHeight + bodyHeight + buttonHeight + bottomHeight;
        ViewGroup.LayoutParams viewLayoutParams = native_layout.getLayoutParams();
        viewLayoutParams.height = dp2px(activity, viewHeight);
        native_layout.setLayoutParams(viewLayoutParams);

        // 媒体
        ViewGroup.LayoutParams mediaViewParams = media_layout.getLayoutParams();
        mediaViewParams.height = dp2px(activity, mediaHeight);
        media_layout.setLayoutParams(mediaViewParams);

        // body
        ViewGroup.LayoutParams bodyViewParams = body_text_layout.getLayoutParams();
        bodyViewParams.height = dp2px(activity, bodyHeight);
        body_text_layout.setLayoutParams(bodyViewParams);

        // title
        ViewGroup.LayoutParams titleViewParams = title_layout.getLayoutParams();
        titleViewParams.height = dp2px(activity, titleHeight);
        title_layout.setLayoutParams(titleViewParams);

        // btn
        bodyViewParams = body_text_layout.getLayoutParams();
        bodyViewParams.height = dp2px(activity, bodyHeight);
        body_text_layout.setLayoutParams(bodyViewParams);

        ViewGroup.LayoutParams btnViewParams = cta_button_layout.getLayoutParams();
        btnViewParams.height = dp2px(activity, buttonHeight);
        cta_button_layout.setLayoutParams(btnViewParams);
        // setTextSize(float) takes sp, so the text scales with the button: 78dp gives 26sp.
        clickBtnText.setTextSize(buttonHeight / 3);

        // top view
        ViewGroup.LayoutParams topViewParams = top_layout.getLayoutParams();
        topViewParams.height = dp2px(activity, topHeight);
        top_layout.setLayoutParams(topViewParams);

        // bottom
        ViewGroup.LayoutParams bottomViewParams = bottom_layout.getLayoutParams();
        bottomViewParams.height = dp2px(activity, bottomHeight);
        bottom_layout.setLayoutParams(bottomViewParams);

        // The cast assumes the close button's parent in the template is a FrameLayout;
        // bottomMargin lifts it off the bottom of the top strip.
        FrameLayout.LayoutParams buttonParams =  (FrameLayout.LayoutParams) controlBtn.getLayoutParams();
        buttonParams.width = dp2px(activity, closeSize);
        buttonParams.height = dp2px(activity, closeSize);
        buttonParams.bottomMargin  = dp2px(activity, bottomMargin);
        controlBtn.setLayoutParams(buttonParams);

        // A positive closeShow reveals the button at once; otherwise it waits for the countdown to
        // end.
        if (closeShow > 0) {
            controlBtn.setVisibility(View.VISIBLE);
        }

        // 跳过时间显示
        if (closeSize < 25) {
            closeSize = 25;
        }
        FrameLayout.LayoutParams params =  (FrameLayout.LayoutParams) delayView.getLayoutParams();
        params.width = dp2px(activity, closeSize + 10);
        params.height = dp2px(activity, closeSize);
        params.bottomMargin  = dp2px(activity, bottomMargin);
        delayView.setLayoutParams(params);

        // 不显示倒计时则直接显示关闭按钮
        if (delayTimeShow <= 0) {
            delayView.setVisibility(View.GONE);
            controlBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Layout profile for Meta/Facebook ads. Defaults: topHeight 2*25+25+10=85, card height
     * 85+220+70+50+100+5=530dp, button text 100/3≈33.3sp, and a 37.5dp by 25dp timer. The plain
     * LayoutSize fields replace these defaults when LayoutSize is set.
     */
    private void ResizeView() {
        float closeSize = 25;
        float bottomMargin = 25;
        float mediaHeight = 220;
        float titleHeight = 70;
        float bodyHeight = 50;
        float buttonHeight = 100;
        float bottomHeight = 5;
        int closeShow = 1;
        int delayTimeShow = 1;


        LayoutSize layoutSize = MaxAdSdk.Inst ().layoutSize;
        if (layoutSize != null){
            closeSize = layoutSize.closeSize;
            bottomMargin = layoutSize.bottomMargin;
            mediaHeight = layoutSize.mediaHeight;
            titleHeight = layoutSize.titleHeight;
            bodyHeight = layoutSize.bodyHeight;
            buttonHeight = layoutSize.buttonHeight;
            closeShow = layoutSize.closeShow ;
            delayTimeShow = layoutSize.delayTimeShow;
            bottomHeight = layoutSize.bottomHeight;
        }
        // Unlike the default profile there is no lower limit here; the strip is always the button,
        // twice the margin, and 10dp.
        float topHeight = 2 * bottomMargin + closeSize + 10;

        float viewHeight = topHeight + mediaHeight + titleHeight + bodyHeight + buttonHeight + bottomHeight;
        ViewGroup.LayoutParams viewLayoutParams = native_layout.getLayoutParams();
        viewLayoutParams.height = dp2px(activity, viewHeight);
        native_layout.setLayoutParams(viewLayoutParams);

        // 媒体
        ViewGroup.LayoutParams mediaViewParams = media_layout.getLayoutParams();
        mediaViewParams.height = dp2px(activity, mediaHeight);
        media_layout.setLayoutParams(mediaViewParams);

        // body
        ViewGroup.LayoutParams bodyViewParams = body_text_layout.getLayoutParams();
        bodyViewParams.height = dp2px(activity, bodyHeight);
        body_text_layout.setLayoutParams(bodyViewParams);

        // title
        ViewGroup.LayoutParams titleViewParams = title_layout.getLayoutParams();
        titleViewParams.height = dp2px(activity, titleHeight);
        title_layout.setLayoutParams(titleViewParams);

        // btn
        bodyViewParams = body_text_layout.getLayoutParams();
        bodyViewParams.height = dp2px(activity, bodyHeight);
        body_text_layout.setLayoutParams(bodyViewParams);

        ViewGroup.LayoutParams btnViewParams = cta_button_layout.getLayoutParams();
        btnViewParams.height = dp2px(activity, buttonHeight);
        cta_button_layout.setLayoutParams(btnViewParams);
        clickBtnText.setTextSize(buttonHeight / 3);

        // top view
        ViewGroup.LayoutParams topViewParams = top_layout.getLayoutParams();
        topViewParams.height = dp2px(activity, topHeight);
        top_layout.setLayoutParams(topViewParams);

        // bottom
        ViewGroup.LayoutParams bottomViewParams = bottom_layout.getLayoutParams();
        bottomViewParams.height = dp2px(activity, bottomHeight);
        bottom_layout.setLayoutParams(bottomViewParams);

        FrameLayout.LayoutParams buttonParams =  (FrameLayout.LayoutParams) controlBtn.getLayoutParams();
        buttonParams.width = dp2px(activity, closeSize);
        buttonParams.height = dp2px(activity, closeSize);
        buttonParams.bottomMargin  = dp2px(activity, bottomMargin);
        controlBtn.setLayoutParams(buttonParams);

        if (closeShow > 0) {
            controlBtn.setVisibility(View.VISIBLE);
        }

        // 跳过时间显示
        FrameLayout.LayoutParams params =  (FrameLayout.LayoutParams) delayView.getLayoutParams();
        // The timer is 1.5 times as wide as the close button, with the same height and bottom
        // margin, so the two sit in the same spot.
        params.width = dp2px(activity, closeSize * 1.5f);
        params.height = dp2px(activity, closeSize);
        params.bottomMargin  = dp2px(activity, bottomMargin);
        delayView.setLayoutParams(params);

        // 不显示倒计时则直接显示关闭按钮
        if (delayTimeShow <= 0) {
            delayView.setVisibility(View.GONE);
            controlBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The close tap first asks the base class to hide the ad, then drops any countdown tick still
     * queued.
     */
    public void HideView(View v) {
        hideBySdk();
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }
    }

    /**
     * Each tick runs one second after the last. With delayTime 3 the ticks show "2s", "1s" and
     * "0s", and the fourth tick, about four seconds after showing, hides the timer and reveals the
     * close button.
     */
    public void showDelayTime() {
        countdownRunnable = new Runnable() {
            public void run() {
                if (delayTime <= 0) {
                    delayView.setVisibility(View.GONE);
                    controlBtn.setVisibility(View.VISIBLE);
                    return;
                }
                --delayTime;
                if (delayView != null) {
                    delayView.setText(delayTime + "s");
                }
                // Rescheduling stops once the base class's isShow flag is false, so a hidden ad
                // stops counting.
                if (isShow) {
                    handler.postDelayed(this, 1000L);
                }

            }
        };
        handler.postDelayed(countdownRunnable, 1000L);
    }

    /**
     * hide 事件
     */
    @Override
    public void doHide() {
        // Removing root from its parent lets the next doShow attach it again through
        // addContentView.
        super.doHide();

        onHide();

        // 移除容器view
        if (this.root != null) {
            if (this.root.getParent() != null) {
                ((ViewGroup) root.getParent()).removeView(root);
            }
        }
    }

    /**
     * Converts dp to whole pixels, rounding to nearest for positive values: 16dp at density 2.75
     * gives 44.0+0.5, truncated to 44.
     */
    private int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Close-button settings for the native interstitial; doInit fills delayTime, position and
     * adSize, and toString gives a one-line form for logging.
     */
    public class CloseStyle {
        int delayTime;
        int size;
        int position;
        int adSize;

        CloseStyle() {
        }

        public String toString() {
            return "CloseStyle{delayTime=" + this.delayTime + ", size=" + this.size + ", position=" + this.position + ", adSize=" + this.adSize + "}";
        }
    }

}
