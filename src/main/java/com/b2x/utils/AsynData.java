/*
 * Runs a JSON fetch off the main thread and applies the result on it. doInBackground records the
 * package name and downloads the url with getJson. onPostExecute then looks up that package's
 * entry and writes its DIRTY_SHOW through StoreUtils, using MuseSdk's current activity as the
 * Context. getJson is also used by AsynLayoutSize.
 */
package com.b2x.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.b2x.MuseSdk;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * execute(packageName, url): fetches special_key.json, {"<package name>": {"DIRTY_SHOW": 70}},
 * and stores this package's DIRTY_SHOW. A failed fetch is logged and changes nothing.
 */
public class AsynData extends AsyncTask<String, Void, JSONObject> {
    private static final String TAG = "Sdk-AD";
    private String packageName;

    @Override
    protected JSONObject doInBackground(String... params) {
        // params must hold the package name at index 0 and the url at index 1.
        packageName = params[0];
        return getJson(params[1]);
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        // A null result, a missing package key or an entry without DIRTY_SHOW each leave the
        // stored value untouched.
        JSONObject entry = json == null ? null : json.optJSONObject(packageName);
        if (entry != null && entry.has("DIRTY_SHOW")) {
            StoreUtils.putInt(MuseSdk.Inst().getActivity(), "DIRTY_SHOW", entry.optInt("DIRTY_SHOW"));
        }
    }

    /**
     * GETs the url and parses the body as one JSON object; null when either fails.
     */
    static JSONObject getJson(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // With both timeouts at 10 s, a server that never answers ends in an exception instead
            // of holding the task.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            // The body is decoded as UTF-8. Anything that is not one JSON object, such as an HTML
            // page, throws JSONException and is handled below like a failed fetch.
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "fetch failed: " + url + " " + e);
            return null;
        } finally {
            // This runs on success and on failure alike.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
