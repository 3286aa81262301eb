package com.daldaria.piano.mod.fnf.beats.music.game;

import com.b2x.max.MaxAdSdk;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does and reads what the Unity stand-in was sent.
 */
public final class TestApp {
    /**
     * Launches MainActivity on a fresh MaxAdSdk: its singleton would otherwise outlive a test in
     * Robolectric's class loader, with the last test's ads and listeners.
     */
    public static ActivityController<MainActivity> start() {
        try {
            Field instance = MaxAdSdk.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The messages that the Unity object got through the method, in order. */
    public static List<String> unity(String gameObject, String method) {
        List<String> messages = new ArrayList<>();
        String prefix = gameObject + " " + method + " ";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            if (item.msg.startsWith(prefix)) {
                messages.add(item.msg.substring(prefix.length()));
            }
        }
        return messages;
    }

    /** The ad events of one MsgType that reached SdkCallback.OnMsgCallback. */
    public static List<JSONObject> adEvents(Enum<?> msgType) throws JSONException {
        List<JSONObject> events = new ArrayList<>();
        for (String message : unity("SdkCallback", "OnMsgCallback")) {
            JSONObject event = new JSONObject(message);
            if (event.getInt("type") == msgType.ordinal()) {
                events.add(event);
            }
        }
        return events;
    }
}
