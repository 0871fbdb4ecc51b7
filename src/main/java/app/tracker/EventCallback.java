package app.tracker;

import j.p0_2;
import j.r0_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives event outcomes; onDetail may throw JSONException while building its details.
 */
public interface EventCallback {
    void onDetail(boolean success, @r0_2 String message, @p0_2 String category, @p0_2 String name, @p0_2 String key, @p0_2 String value, @p0_2 String extra) throws JSONException;
    void onEventName(@p0_2 String category, @p0_2 String name, @p0_2 String value);

    void onPair(@p0_2 String key, @p0_2 String value);
    void onJson(boolean success, @r0_2 JSONObject json);
    void onError(boolean success, @p0_2 JSONObject error);
}
