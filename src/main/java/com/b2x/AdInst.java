/*
 * Tracks one ad slot through an UNLOAD, LOADING, LOADED cycle and a separate showing flag, and
 * moves to the next unit id in idList on each load attempt. Subclasses fill in doInit, doLoad,
 * doShow, doHide and doTick, and their callbacks come back through onLoad, onShow, onHide,
 * onAdClick, onAdResult and onAdPaid. A show request made before loading finishes is parked in
 * readyToShow and replayed when onLoad succeeds. Every state change is stamped with this
 * instance's type tags and dispatched through MaxAdSdk, while the Listener lets the owner veto
 * shows and hides and hear about hides and clicks.
 */
package com.b2x;

import android.util.Log;

import com.b2x.max.MaxAdSdk;

import org.json.JSONObject;

/**
 * Callers must call init before load, tick or logD, since those index idList and read instType.
 */
public class AdInst {
    public enum AdType {
        AdTypeUnknown,
        AdTypeBanner,
        AdTypeInters,
        AdTypeVideo,
        AdTypeSplash,
        AdTypeMax,
    }

    public enum InstType {
        Unknown,
        Banner,
        Inters,
        Rewarded,
        NativeInters,
    }

    public enum LoadState {
        UNLOAD,
        LOADING,
        LOADED
    }

     /**
      * Hooks supplied through setListener; show and hide return false to veto the request, and the
      * class calls into the listener without a null check, so one must be set before showing or
      * hiding.
      */
     public static interface Listener {
        boolean show(AdInst inst);
        boolean hide(AdInst inst);
        void onHide(AdInst inst);
        void onAdClick(AdInst inst);
        void onShow(AdInst inst, boolean success, SdkEvent e);
    }

    private static final String TAG = "AdInst";

    /**
     * Static, so every instance shares it: the load time that onLoad records is measured from
     * whichever instance started loading last.
     */
    static long loadStartTime = -1;
    protected String[] idList;
    /**
     * Index of the next id to try; load wraps it back to 0 once it reaches the end, so with three
     * ids the attempts use 0, 1, 2, 0, and so on.
     */
    protected int idx = 0;
    protected AdType type = AdType.AdTypeUnknown;
    protected InstType instType;
    protected IResult result;
    protected LoadState loadState = LoadState.UNLOAD;
    protected boolean isShow = false;
    protected boolean successShow = false;
    protected boolean readyToShow = false;
    /**
     * Consecutive failed loads; tick stops retrying once this reaches twice the id count, and a
     * successful load, a show request or getFlag resets it.
     */
    protected int errorLoadTimes = 0;
    /**
     * Failed loads counted until a show request resets it; a successful load leaves it as it is.
     */
    protected int errorLoadNumber = 0;
    protected int loadFailTimes = 0;
    protected long successShowTime = 0;
    /**
     * onHide only adds to this while it is above zero, and once the sum passes reloadByShowSpace
     * it is cleared and the ad is marked unloaded.
     */
    protected long recordShowTime = 0;
    protected long reloadByShowSpace;
    protected int showPos = 1;
    protected boolean lastHideIsSdk = false;
    private long lastShowTime = 0;
    protected long lastHideTime = 0;
    private double curRevenue = 0;
    protected boolean hasReward = false;
    protected Listener listener;
    protected JSONObject eventParams;

    public String[] getIdList() {
        return idList;
    }

    public void setHasReward(boolean flag){
        hasReward = flag;
    }


    /**
     * Stores the type tags and id list before running the subclass hook, so doInit can already
     * read them.
     */
    public void init(AdType type, InstType instType, String[] list) {
        this.type = type;
        this.instType = instType;
        this.idList = list;
        doInit();
    }

    public void setEventParams(JSONObject params){
        eventParams = params;
    }

    public void doInit() {
    }

    public boolean getLastHideIsSdk(){
        return lastHideIsSdk;
    }
    public void setListener(Listener l) {
        listener = l;
    }

    public void logD(String msg) {
        Log.d(TAG, "[" + instType.toString() + "] " + msg);
    }

    /**
     * Acts only from UNLOAD, so a repeated call while loading or loaded does nothing. The state
     * moves to LOADING before doLoad runs, so an onLoad that the subclass reports synchronously is
     * still accepted. A parked show request stays parked for onLoad to play.
     */
    public void load() {
        if (loadState != LoadState.UNLOAD) {
            return;
        }
        loadState = LoadState.LOADING;
        // Wrapping happens before indexing, so idx never points past the end at the access below;
        // idList must hold at least one id.
        if (idx >= idList.length) {
            idx = 0;
        }
        logD("load: " + idx + ":" + idList[idx]);
        loadStartTime = System.currentTimeMillis();
        doLoad(idList[idx]);
        idx += 1;
    }

    public void doLoad(String id) {
    }

    /**
     * Ignores callbacks unless a load is in progress, so a duplicate result or one arriving after
     * cancel is dropped. On success it records the revenue that AdSdk uses to rank interstitials
     * and plays any parked show before announcing the load; on failure it returns to UNLOAD so the
     * next tick retries with the next id.
     */
    public void onLoad(boolean success, SdkEvent e) {
        if (loadState != LoadState.LOADING) {
            return;
        }
        logD("onLoad: " + success + ":" + e.message);
        if (loadStartTime >= -1){
            e.loadAdTime = Math.abs(System.currentTimeMillis() - loadStartTime);
        }
        if (success) {
            loadState = LoadState.LOADED;
            errorLoadTimes = 0;
            loadFailTimes = 0;
            curRevenue = e.revenue;
            if (readyToShow) {
                doShow();
            }
            doDispatchMessage(MsgType.AD_LOAD_SUCCESS, e);
        } else {
            loadState = LoadState.UNLOAD;
            errorLoadTimes += 1;
            loadFailTimes += 1;
            errorLoadNumber+= 1;
            doDispatchMessage(MsgType.AD_LOAD_FAIL, e);
        }
    }

    /**
     * Reports whether the ad is loaded and not on screen; every availability check also clears
     * errorLoadTimes, which lets tick resume loading after it had stopped.
     */
    public boolean getFlag() {
        errorLoadTimes = 0;
        return loadState == LoadState.LOADED && !isShow;
    }

    /**
     * AD_DO_SHOW is dispatched for every request, even ones refused below. A request made while
     * already showing or while a show is parked fails at once. When the ad is not loaded yet the
     * request is still accepted: isShow is set and readyToShow waits for onLoad to call doShow.
     */
    public void show(final IResult aResult) {
        doDispatchMessage(MsgType.AD_DO_SHOW, this.genAdEvent());
        if (isShow || readyToShow) {
            errorLoadTimes = 0;
            errorLoadNumber = 0;
            if (aResult != null) {
                aResult.onError();
            }
            return;
        }
        //如果已成功展示过一次且有回调，则直接回调失败
        if (successShow && aResult != null) {
            aResult.onError();
            return;
        }
        boolean canShow = listener.show(this);
        if (!canShow) {
            if (aResult != null) {
                aResult.onError();
            }
            return;
        }
        // Kept so onShow, onHide, clicks and reward callbacks can reach the caller.
        this.result = aResult;
        isShow = true;
        lastHideIsSdk = false;
        errorLoadTimes = 0;
        errorLoadNumber = 0;
        logD("show: " + loadState.toString());
        if (loadState != LoadState.LOADED) {
            readyToShow = true;
        } else {
            doShow();
        }
    }

    public void doShow() {
    }

    /**
     * Drops callbacks for an ad that is no longer meant to be showing (asking the subclass to hide
     * it), for an ad that is not loaded, or after a success already counted. On failure it unloads
     * and then, on the UI thread, hides, reloads and requests a new show with the same result.
     */
    public SdkEvent onShow(boolean success, SdkEvent e) {
        if (!isShow) {
            doHide();
            return e;
        }
        if (loadState != LoadState.LOADED) {
            return e;
        }
        //防止成功展示之后又失败回调
        if (successShow) {
            return e;
        }
        logD("onShow: " + success + ":" + e.message);
        successShow = success;

        listener.onShow(this, success, e);
        if (success) {
            // Both fields take the same instant; successShowTime feeds the showing-time sum in
            // onHide.
            lastShowTime = successShowTime = System.currentTimeMillis();
        } else {
            loadState = LoadState.UNLOAD;
            MuseSdk.Inst().runOnUiThread(new Runnable() {
                public void run() {
                    if (!isShow) {
                        return;
                    }
                    hide();
                    load();
                    show(result);
                }
            });
        }
        e.success = success;
        doDispatchMessage(MsgType.AD_SHOW, e);
        if (this.result != null) {
            this.result.onShow(e);
        }
        return e;
    }

    public void doHide() {
    }

    /**
     * Overwrites whatever type tags and parameters the caller set with this instance's before
     * handing the event to MaxAdSdk.
     */
    private void doDispatchMessage(MsgType type, SdkEvent e) {
        e.type = this.type;
        e.instType = this.instType;
        e.eventParams = this.eventParams;
        MaxAdSdk.Inst().dispatchMessage(type, e);
    }

    /**
     * Builds a fresh event with this instance's tags; isReward is set only while hasReward is
     * true.
     */
    public SdkEvent genAdEvent() {
        SdkEvent e = new SdkEvent();
        if (hasReward){
            e.isReward = true;
        }
        e.type = this.type;
        e.instType = this.instType;
        e.eventParams = this.eventParams;
        return e;
    }

    public boolean IsMeta() {
        return false;
    }

    /**
     * Runs only for a showing ad and, unless a load is running, always ends in UNLOAD so tick
     * fetches a fresh ad. With hasReward set, the caller gets onResult and the stored result is
     * then cleared, so onHide is not called on it; without a reward the result gets onHide and is
     * kept.
     */
    public void onHide() {
        if (!isShow) {
            return;
        }
        logD("onHide");

        if (loadState != LoadState.LOADING && recordShowTime > 0) {
            recordShowTime += Math.abs(System.currentTimeMillis() - successShowTime);
            if (recordShowTime > reloadByShowSpace) {
                recordShowTime = 0;
                this.loadState = LoadState.UNLOAD;
            }
            successShowTime = 0;
        }

        if (loadState != LoadState.LOADING) {
            loadState = LoadState.UNLOAD;
        }
        isShow = false;
        successShow = false;
        readyToShow = false;
        this.lastHideTime = System.currentTimeMillis();
        listener.onHide(this);

        if (hasReward) {
            SdkEvent e = this.genAdEvent();
            if (this.result != null) {
                try {
                    this.result.onResult(e);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                this.result = null;
            }
        }
        doDispatchMessage(MsgType.AD_HIDE, this.genAdEvent());
        hasReward = false;
        if (this.result != null) {
            this.result.onHide();
        }
    }

    /**
     * Notifies the caller, the listener and the message bus in that order. The NativeInters check
     * below runs after dispatch has overwritten e.instType, so it tests this instance's own type.
     */
    public void onAdClick(SdkEvent e) {
        if (this.result != null) {
            this.result.onClick(e);
        }
        listener.onAdClick(this);
        doDispatchMessage(MsgType.AD_CLICK, e);
        if (e.instType == InstType.NativeInters) {
            this.hide();
        }
    }

    /**
     * Delivers the reward once: the stored result is dropped afterwards, so onHide cannot report
     * the reward again through it.
     */
    public void onAdResult(SdkEvent e) {
        e.isReward = true;
        if (this.result != null) {
            try {
                this.result.onResult(e);
            }catch (Exception ex){
                ex.printStackTrace();
            }
            this.result = null;
        }
        this.doDispatchMessage(MsgType.AD_RESULT, e);
    }

    /**
     * Reports through onResult with isReward set but keeps the result, so a later onAdResult or
     * onHide still reaches the caller; an exception from the caller is printed and does not stop
     * the revenue dispatch.
     */
    public void onAdPaid(SdkEvent e) {
        e.isReward = true;
        if (this.result != null) {
            try {
                this.result.onResult(e);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        this.doDispatchMessage(MsgType.AD_REVENUE, e);
    }


    /**
     * Only asks the subclass to hide; the flags and load state are reset later in onHide.
     */
    public void hide() {
        if (!isShow) {
            return;
        }
        boolean canHide = listener.hide(this);
        if (!canHide) {
            return;
        }
        doHide();
    }

    /**
     * Marks the hide as coming from the SDK before taking the normal hide path; the next accepted
     * show clears the mark.
     */
    public void hideBySdk() {
        if (!isShow) {
            return;
        }
        lastHideIsSdk = true;
        hide();
    }

    /**
     * Called every five seconds by AdSdk. While loading or loaded only the subclass hook runs;
     * from UNLOAD it reloads unless failures have reached twice the id count. With two ids it
     * stops after four failures until getFlag or show clears the counter.
     */
    public void tick() {
        if (loadState != LoadState.UNLOAD) {
            doTick();
            return;
        }
        if (errorLoadTimes >= idList.length * 2) {
            doTick();
            return;
        }
        load();
    }

    public void doTick() {
    }

    public long getLastHideTime() {
        return lastHideTime;
    }
    public long getLastShowTime(){return lastShowTime;}

    public double getRevenue() {
        return curRevenue;
    }

    /**
     * Returns to UNLOAD without touching isShow, so a pending onLoad is then ignored and the next
     * tick starts a new load.
     */
    public void cancel() {
        this.loadState = LoadState.UNLOAD;
    }
}
