package com.b2x;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.b2x.max.MaxAdSdk;

/**
 * Entry point that the app's Application and Activity call: it keeps the context and the
 * current activity and sets up the MAX ads when the activity is created.
 */
public class MuseSdk {
    private static MuseSdk instance;

    private Context context;
    private Class<?> mainActivityClass;
    private Application application;
    private Activity activity;

    public static MuseSdk Inst() {
        if (instance == null) {
            instance = new MuseSdk();
        }
        return instance;
    }

    public void attachBaseContext(Context base, Class<?> mainActivityClass) {
        this.context = base;
        this.mainActivityClass = mainActivityClass;
    }

    public void onAppCreate(Application app) {
        this.application = app;
    }

    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        MaxAdSdk.Inst().init(activity);
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Like AdSdk.runOnUiThread, the runnable is dropped while no activity is set.
     */
    public void runOnUiThread(Runnable r) {
        if (activity != null) {
            activity.runOnUiThread(r);
        }
    }
}
