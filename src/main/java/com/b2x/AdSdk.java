/*
 * Holds the ad instances for the banner, interstitial, native interstitial and rewarded slots and
 * drives them. initAd attaches one shared Listener to every instance already in allAdList and
 * starts a timer that ticks each of them every five seconds, so instances must be added before it
 * runs. The show methods check getFlag before calling show and report onError to the caller when
 * nothing is ready, while smartShowInters picks the ready interstitial with the highest revenue.
 * Messages reach registered IMessage listeners on the activity's UI thread.
 */
package com.b2x;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

import com.b2x.utils.AsynData;
import com.b2x.utils.AsynLayoutSize;
import com.b2x.utils.StoreUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class AdSdk {
    private static final String TAG = "Sdk-AD";

    /**
     * A countdown timer used as a repeating ticker: every interval it ticks each instance in
     * allAdList, and when the 999999999 ms countdown (about 11.6 days) runs out, onFinish starts a
     * new one, so ticking continues.
     */
    public class AdTickCounter extends CountDownTimer {
        public AdTickCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            for (AdInst ad : allAdList) {
                ad.tick();
            }
        }

        @Override
        public void onFinish() {
            tickCounter = new AdTickCounter(999999999L, 5000);
            tickCounter.start();
        }
    }

    protected Context context;
    protected Activity activity;
    protected AdInst bannerAd;
    protected AdInst intersAd;
    protected AdInst nativeIntersAd;
    protected AdInst rewardAd;
    protected List<AdInst> intersTypeList = new ArrayList<AdInst>();
    public List<AdInst> allAdList = new ArrayList<AdInst>();
    protected AdInst.Listener listener;
    protected List<IMessage> listeners = new ArrayList<IMessage>();
    protected long lastBannerShowTime = 0;
    protected boolean maxAdClick = false;
    protected boolean adShowingExit;
    protected boolean isRemoveAd = false;

    protected AdTickCounter tickCounter;


    protected AdInst genAd(AdInst.InstType type) {
        return null;
    }

    /**
     * Draws a number from 0 to 99 and returns true when it exceeds the stored DIRTY_SHOW value.
     * With the default 100 it never returns true; with 70, draws 71 to 99 return true, about 29
     * percent of calls, and the callers then return without showing.
     */
    protected boolean IsDirty(){
        int odd = StoreUtils.getInt(this.context,"DIRTY_SHOW",100);
        Random r = new Random();
        int num = r.nextInt(100);
        return num > odd;
    }

    /**
     * The listener built here never vetoes: hide schedules adShowingExit to clear two seconds
     * later, and a click sets maxAdClick. The no-argument Handler and the CountDownTimer need a
     * thread with a Looper. With a context set, it also starts two background fetches whose names
     * depend on the package name.
     */
    public void initAd() {
        this.listener = new AdInst.Listener() {
            @Override
            public boolean show(AdInst inst) {
                return true;
            }

            @Override
            public boolean hide(AdInst inst) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adShowingExit = false;
                    }
                }, 2000);
                return true;
            }

            @Override
            public void onHide(AdInst inst) {
            }

            @Override
            public void onAdClick(AdInst inst) {
                maxAdClick = true;
            }

            @Override
            public void onShow(AdInst inst, boolean success, SdkEvent e) {
            }
        };
        for (AdInst inst : allAdList) {
            inst.setListener(this.listener);
        }
        tickCounter = new AdTickCounter(999999999L, 5000);
        tickCounter.start();

        if (context != null){
            AsynData asynData = new AsynData();
            asynData.execute(context.getPackageName(),"https://cdn.example/special_key.json");
            AsynLayoutSize asynLayoutSize = new AsynLayoutSize();
            asynLayoutSize.execute("https://cdn.example/"+context.getPackageName()+"_size.json");
        }
    }

    public void addListener(IMessage listener) {
        listeners.add(listener);
    }

    /**
     * Checks only nativeIntersAd, and getFlag also resets that instance's error counter.
     */
    public boolean getNativeFlag() {
        if (nativeIntersAd != null && nativeIntersAd.getFlag()) {
            return true;
        }
        return false;
    }

    public boolean getRewardsFlag() {
        return false;
    }

    /**
     * Returns true as soon as any interstitial-type instance is ready; one timestamp taken before
     * the loop is used for every instance.
     */
    public boolean getIntersFlag() {
        long curt = System.currentTimeMillis();
        for (AdInst inst : intersTypeList) {
            if (this.getInstFlag(inst, curt)) {
                return true;
            }
        }
        return false;
    }

    public boolean getIntersFlag(String level) {
        long curt = System.currentTimeMillis();
        for (AdInst inst : intersTypeList) {
            if (this.getInstFlag(inst, curt)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rejects null or unready instances and any whose last hide falls within 3 milliseconds of
     * curt.
     */
    private boolean getInstFlag(AdInst inst, long curt) {
        if (inst == null || !inst.getFlag()) {
            return false;
        }
        if (Math.abs(curt - inst.getLastHideTime()) <= 3) {
            return false;
        }
        return true;
    }

    /**
     * Uses only intersAd, not the other entries of intersTypeList, and reports onError when that
     * slot is missing or not ready.
     */
    public void showInters(IResult result) {
        if (intersAd != null && intersAd.getFlag()) {
            intersAd.show(result);
            return;
        }
        if (result != null) {
            result.onError();
        }
    }


    /**
     * When IsDirty fires it returns without calling result at all, unlike the not-ready path,
     * which reports onError.
     */
    public void showNative(IResult result) {
        if (IsDirty()){
            return;
        }
        if (nativeIntersAd != null && nativeIntersAd.getFlag()) {
            nativeIntersAd.show(result);
            return;
        }
        if (result != null) {
            result.onError();
        }
    }

    /**
     * Gathers the ready interstitials with the same rules as getInstFlag and shows the one with
     * the highest getRevenue, passing no result. For revenues 0.5, 1.2 and 0.8 the descending sort
     * puts 1.2 first.
     */
    public void smartShowInters() {
        if (IsDirty()){
            return;
        }
        long curt = System.currentTimeMillis();
        List<AdInst> avaList = new ArrayList<AdInst>();
        for (AdInst inst : intersTypeList) {
            if (inst == null || !inst.getFlag()) {
                continue;
            }
            if (Math.abs(curt - inst.getLastHideTime()) <= 3) {
                continue;
            }
            Log.d(TAG, "getRevenue: "+inst+inst.getRevenue());
            avaList.add(inst);
        }
        if (avaList.size() == 0) {
            return;
        }
        Collections.sort(avaList, new Comparator<AdInst>() {
            @Override
            public int compare(AdInst o1, AdInst o2) {
                return o1.getRevenue() > o2.getRevenue() ? -1 : 1;
            }
        });
        avaList.get(0).show(null);
    }

    public void smartShowInters(String level) {
        if (IsDirty()){
            return;
        }
        long curt = System.currentTimeMillis();
        List<AdInst> avaList = new ArrayList<AdInst>();
        for (AdInst inst : intersTypeList) {
            if (inst == null || !inst.getFlag()) {
                continue;
            }
            if (Math.abs(curt - inst.getLastHideTime()) <= 3) {
                continue;
            }
            Log.d(TAG, "getRevenue: "+inst+inst.getRevenue());
            avaList.add(inst);
        }
        if (avaList.size() == 0) {
            return;
        }
        Collections.sort(avaList, new Comparator<AdInst>() {
            @Override
            public int compare(AdInst o1, AdInst o2) {
                return o1.getRevenue() > o2.getRevenue() ? -1 : 1;
            }
        });
        avaList.get(0).show(null);
    }

    /**
     * Unlike showInters, it tells the caller nothing when the banner is missing or not ready.
     */
    public void showBanner(IResult result) {
        if (bannerAd != null && bannerAd.getFlag()) {
            bannerAd.show(result);
        }
    }

    /**
     * Like showBanner, it stays silent when no rewarded ad is ready.
     */
    public void showRewarded(IResult result) {
        if (rewardAd != null && rewardAd.getFlag()) {
            rewardAd.show(result);
        }
    }

    /**
     * AdTypeVideo does nothing, and every other type not listed, including AdTypeSplash and
     * AdTypeMax, goes to the rewarded slot.
     */
    public void show(AdInst.AdType type, IResult result){
        switch (type){
            case AdTypeBanner:
                this.showBanner(result);
                break;
            case AdTypeInters:
                this.showInters(result);
                break;
            case AdTypeVideo:
                break;
            default:
                this.showRewarded(result);
                break;
        }
    }

    public void setRemoveAd(boolean flag){
        this.isRemoveAd = flag;
    }

    /**
     * Delivery is posted to the UI thread and passes the enum's ordinal, so listeners map codes by
     * MsgType declaration order; a listener that throws is logged and the rest still get the
     * message.
     */
    public void dispatchMessage(final MsgType type, final Object e) {
        runOnUiThread(new Runnable() {
            public void run() {
                for (IMessage listener : listeners) {
                    try {
                        listener.onMessage(type.ordinal(), e);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.e("AdSdk", "dispatchEvent failed:" + ex.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Without an activity the runnable is dropped, so no messages are delivered until activity is
     * set.
     */
    public void runOnUiThread(Runnable r) {
        if (activity != null) {
            activity.runOnUiThread(r);
        }
    }

}
