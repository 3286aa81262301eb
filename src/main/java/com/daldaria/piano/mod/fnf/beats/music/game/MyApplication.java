/*
 * Hands the base context, with MainActivity as the activity class, and the application create
 * event to MuseSdk.
 */
package com.daldaria.piano.mod.fnf.beats.music.game;

import android.app.Application;
import android.content.Context;

import com.b2x.MuseSdk;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class MyApplication extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MuseSdk.Inst().attachBaseContext(base, MainActivity.class);
	}

	@Override
	public void onCreate() {
		Logger.d("SafeDK|SafeDK: App> Lcom/daldaria/piano/mod/fnf/beats/music/game/MyApplication;->onCreate()V");
		// The DexBridge hook runs before super.onCreate, and the MuseSdk setup runs after it.
		DexBridge.appClassOnCreateBefore(this);
		super.onCreate();
		MuseSdk.Inst().onAppCreate(this);
	}

}
