/*
 * Robolectric tests that start MainActivity through TestApp.start, which loads the rewarded and
 * native interstitial ads. Each test then drives MaxAdSdk as Unity does and checks three things:
 * the IResult callbacks recorded in calls, the SdkEvents in results, and the JSON messages read
 * back with adEvents and unity. The main looper only advances inside run or idle, so timed reloads
 * and countdowns happen only there. The @After resets the two static MaxAd settings, because each
 * ad copies them when it is created.
 */
package com.b2x;

import static com.daldaria.piano.mod.fnf.beats.music.game.TestApp.adEvents;
import static com.daldaria.piano.mod.fnf.beats.music.game.TestApp.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.b2x.max.MaxAdSdk;
import com.b2x.max.NativeIntersAd;
import com.b2x.max.RewardAd;
import com.b2x.utils.StoreUtils;
import com.daldaria.piano.mod.fnf.beats.music.game.MainActivity;
import com.daldaria.piano.mod.fnf.beats.music.game.TestApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The ads, driven through MaxAdSdk.Inst() as Unity does, after the start has loaded both ads. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    private MainActivity activity;
    private MaxAdSdk sdk;
    /**
     * The callback names in call order, so a test can assert an exact sequence such as show then
     * result.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<SdkEvent> results = new ArrayList<>();
    private final IResult result = new IResult() {
        public void onError() { calls.add("error"); }
        public void onShow(SdkEvent e) { calls.add("show"); }
        public void onHide() { calls.add("hide"); }
        public void onClick(SdkEvent e) { calls.add("click"); }
        public void onResult(SdkEvent e) { calls.add("result"); results.add(e); }
    };

    @Before
    public void startApp() {
        activity = TestApp.start().get();
        sdk = MaxAdSdk.Inst();
    }

    @After
    public void restoreNetwork() {
        MaxAd.networkName = "AppLovin";
        MaxAd.revenue = 0.01;
    }

    private static void run(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * Converts dp to whole pixels, rounding half up. For example, 494 dp at density 1.5 gives
     * (int)(741 + 0.5) = 741.
     */
    private int px(float dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The instance is only added to allAdList. It is not the sdk's rewardAd, so showRewarded still
     * shows the one from init.
     */
    private RewardAd rewarded(String... ids) {
        RewardAd ad = new RewardAd();
        ad.init(AdInst.AdType.AdTypeVideo, AdInst.InstType.Rewarded, ids);
        sdk.allAdList.add(ad);
        return ad;
    }

    @Test
    public void rewardedGivesTheRewardOnceAndReloads() throws Exception {
        // After start the rewarded ad is loaded. Showing it consumes the ad, so the flag turns
        // false until run(5) lets it load again.
        assertTrue(sdk.getRewardsFlag());
        sdk.showRewarded(result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("show", "result"), calls);
        assertTrue(results.get(0).isReward);
        assertEquals(1, results.get(0).rewardAmount);
        // Each of these four messages must reach Unity exactly once for one show.
        for (MsgType type : new MsgType[]{MsgType.AD_SHOW, MsgType.AD_RESULT, MsgType.AD_REVENUE, MsgType.AD_HIDE}) {
            assertEquals(type.name(), 1, adEvents(type).size());
        }
        assertFalse(sdk.getRewardsFlag());
        run(5);
        assertTrue(sdk.getRewardsFlag());
    }

    @Test
    public void showBeforeTheLoadPlaysOnceTheTickLoadsIt() {
        // show is called before the tick has loaded "late". The expected calls show the request is
        // kept and played after run(5).
        RewardAd ad = rewarded("late");
        ad.setListener(sdk.listener);
        ad.show(result);
        run(5);
        assertEquals(Arrays.asList("show", "result"), calls);
    }

    @Test
    public void failedLoadTriesTheNextIdOnTheNextTick() throws Exception {
        // The empty id fails on the first tick, and the next tick loads "second". Index 2 skips
        // the two load successes that start already sent.
        rewarded("", "second");
        run(5);
        assertEquals(1, adEvents(MsgType.AD_LOAD_FAIL).size());
        run(5);
        assertEquals("second", adEvents(MsgType.AD_LOAD_SUCCESS).get(2).getString("adUnitId"));
    }

    @Test
    public void retriesStopAfterTwiceTheIdCountUntilGetFlag() throws Exception {
        // Both empty ids always fail. Four failures in 30 s mean retries stop at twice the id
        // count, and getFlag lets exactly one more attempt through.
        RewardAd ad = rewarded("", "");
        run(30);
        assertEquals(4, adEvents(MsgType.AD_LOAD_FAIL).size());
        ad.getFlag();
        run(5);
        assertEquals(5, adEvents(MsgType.AD_LOAD_FAIL).size());
    }

    @Test
    public void everyAdMessageReachesUnityAsJson() throws Exception {
        final List<Integer> types = new ArrayList<>();
        final List<SdkEvent> events = new ArrayList<>();
        sdk.addListener(new IMessage() {
            public void onMessage(int msgType, Object msgObject) {
                types.add(msgType);
                events.add((SdkEvent) msgObject);
            }
        });
        sdk.showRewarded(result);
        shadowOf(Looper.getMainLooper()).idle();
        // These are the ordinals of AD_DO_SHOW, AD_SHOW, AD_RESULT, AD_REVENUE and AD_HIDE, in
        // MsgType's declaration order.
        assertEquals(Arrays.asList(2, 3, 6, 7, 4), types);
        List<String> sent = unity("SdkCallback", "OnMsgCallback");
        // This show's messages are the last ones in the log, so first lines them up with the
        // events the listener got.
        int first = sent.size() - events.size();
        for (int i = 0; i < events.size(); i++) {
            JSONObject json = new JSONObject(sent.get(first + i));
            SdkEvent e = events.get(i);
            assertEquals((int) types.get(i), json.getInt("type"));
            assertEquals(e.instType.name(), json.getString("instType"));
            assertEquals(e.revenue, json.getDouble("revenue"), 0);
            assertEquals(e.isReward, json.getBoolean("isReward"));
            assertEquals(e.adNetwork, json.optString("adNetwork", null));
            assertEquals(e.adUnitId, json.optString("adUnitId", null));
            assertEquals(e.displayName, json.optString("displayName", null));
            // In the JSON the placement is sent under the key "placement".
            assertEquals(e.adNetworkPlacement, json.optString("placement", null));
        }
        // Index 3 is the AD_REVENUE message, the fourth of the five.
        JSONObject revenue = new JSONObject(sent.get(first + 3));
        assertEquals("REWARDED_AD_UNIT_ID", revenue.getString("adUnitId"));
        assertEquals("Rewarded", revenue.getString("displayName"));
        assertEquals(0.01, revenue.getDouble("revenue"), 0);
    }

    @Test
    public void nativeCountsDownThenTheCloseButtonHidesIt() throws Exception {
        assertTrue(sdk.getNativeFlag());
        sdk.showNative(result);
        assertEquals(1, content().getChildCount());
        TextView delay = content().findViewById(R.id.delay_time);
        View close = content().findViewById(R.id.b2x_inters_close_left);
        // The countdown starts at 3s. The close button stays GONE at 0s and appears one second
        // later.
        assertEquals("3s", delay.getText().toString());
        run(3);
        assertEquals("0s", delay.getText().toString());
        assertEquals(View.GONE, close.getVisibility());
        run(1);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertEquals(0, content().getChildCount());
        assertEquals(1, adEvents(MsgType.AD_HIDE).size());
        assertEquals(Arrays.asList("show", "hide"), calls);
    }

    @Test
    public void nativeClickIsReportedAndHidesIt() throws Exception {
        sdk.showNative(result);
        content().findViewById(R.id.ad_inters_click_btn).performClick();
        assertEquals(1, adEvents(MsgType.AD_CLICK).size());
        assertEquals(0, content().getChildCount());
        assertEquals(Arrays.asList("show", "click", "hide"), calls);
    }

    @Test
    public void metaNetworkGetsTheMetaSizes() {
        sdk.showNative(null);
        // default sizes (_0): top 2 * 10 + 25 + 25, then 220 + 80 + 45 + 78 + 1
        assertEquals(px(494), content().findViewById(R.id.native_layout).getLayoutParams().height);
        content().findViewById(R.id.b2x_inters_close_left).performClick();
        // Only ads created after this line take the new network name, so run(5) lets the tick load
        // a fresh native ad before the second show.
        MaxAd.networkName = "Facebook";
        run(5);
        sdk.showNative(null);
        // Meta sizes: top 2 * 25 + 25 + 10, then 220 + 70 + 60 + 85 + 5
        assertEquals(px(525), content().findViewById(R.id.native_layout).getLayoutParams().height);
    }

    @Test
    public void dirtyShowMinusOneSkipsEveryShow() {
        // A DIRTY_SHOW of -1 makes every show do nothing: no view is added, no callback runs, and
        // the native ad stays loaded.
        StoreUtils.putInt(activity, "DIRTY_SHOW", -1);
        sdk.showNative(result);
        sdk.smartShowInters();
        sdk.smartShowInters("level");
        assertEquals(0, content().getChildCount());
        assertEquals(Collections.emptyList(), calls);
        assertTrue(sdk.getNativeFlag());
    }

    @Test
    public void smartShowIntersShowsTheHighestRevenue() {
        // Ads created from here on report 0.5, so "richer" outranks the native ad from start,
        // which keeps 0.01.
        MaxAd.revenue = 0.5;
        NativeIntersAd richer = new NativeIntersAd();
        richer.init(AdInst.AdType.AdTypeInters, AdInst.InstType.NativeInters, new String[]{"richer"});
        richer.setListener(sdk.listener);
        sdk.allAdList.add(richer);
        sdk.intersTypeList.add(richer);
        run(5);
        assertTrue(sdk.getIntersFlag("level"));
        sdk.smartShowInters("level");
        // richer was the one shown and consumed, while the start native ad is still loaded.
        assertFalse(richer.getFlag());
        assertTrue(sdk.getNativeFlag());
    }

    @Test
    public void emptySlotsAnswerAsDocumented() {
        // Between them, the two empty slots call back exactly one onError.
        sdk.showInters(result);
        sdk.showBanner(result);
        assertEquals(Collections.singletonList("error"), calls);
    }
}
