package app.tracker;

import j.p0_2;

import org.json.JSONObject;

/**
 * Deprecated single-JSON callback kept for TrackerApi.setJsonCallback.
 */
@Deprecated
public interface JsonCallback {
    void onJson(@p0_2 JSONObject jsonObject);
}
