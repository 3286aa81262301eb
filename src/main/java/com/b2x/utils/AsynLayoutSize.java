/*
 * Fetches layout sizes with AsynData.getJson in the background. On the main thread it passes
 * eighteen values to UpdateData of the LayoutSize that MaxAdSdk holds: nine plain keys and the
 * same nine with a _0 suffix. Each value comes from the JSON, or from that LayoutSize's current
 * field when the key is absent.
 */
package com.b2x.utils;

import android.os.AsyncTask;

import com.b2x.LayoutSize;
import com.b2x.max.MaxAdSdk;

import org.json.JSONObject;

/**
 * execute(url): fetches <package>_size.json, one object keyed by LayoutSize's field names, and
 * hands it to MaxAdSdk's layoutSize; a key the file lacks keeps its current value. A failed fetch
 * is logged and changes nothing.
 */
public class AsynLayoutSize extends AsyncTask<String, Void, JSONObject> {

    @Override
    protected JSONObject doInBackground(String... params) {
        return AsynData.getJson(params[0]);
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        // A null means the fetch or the parse failed, so every size is kept.
        if (json == null) {
            return;
        }
        // layoutSize is assigned only in MaxAdSdk.init, so this needs init to have run first.
        LayoutSize size = MaxAdSdk.Inst().layoutSize;
        // Each fallback is the current field, so {"closeSize_0": 30} changes only closeSize_0.
        // Doubles are narrowed to float. optInt truncates the two int settings, so a closeShow of
        // 1.9 becomes 1.
        size.UpdateData((float) json.optDouble("closeSize", size.closeSize),
                (float) json.optDouble("bottomMargin", size.bottomMargin),
                (float) json.optDouble("mediaHeight", size.mediaHeight),
                (float) json.optDouble("titleHeight", size.titleHeight),
                (float) json.optDouble("bodyHeight", size.bodyHeight),
                (float) json.optDouble("buttonHeight", size.buttonHeight),
                json.optInt("closeShow", size.closeShow),
                json.optInt("delayTimeShow", size.delayTimeShow),
                (float) json.optDouble("bottomHeight", size.bottomHeight),
                (float) json.optDouble("closeSize_0", size.closeSize_0),
                (float) json.optDouble("bottomMargin_0", size.bottomMargin_0),
                (float) json.optDouble("mediaHeight_0", size.mediaHeight_0),
                (float) json.optDouble("titleHeight_0", size.titleHeight_0),
                (float) json.optDouble("bodyHeight_0", size.bodyHeight_0),
                (float) json.optDouble("buttonHeight_0", size.buttonHeight_0),
                json.optInt("closeShow_0", size.closeShow_0),
                json.optInt("delayTimeShow_0", size.delayTimeShow_0),
                (float) json.optDouble("bottomHeight_0", size.bottomHeight_0));
    }
}
