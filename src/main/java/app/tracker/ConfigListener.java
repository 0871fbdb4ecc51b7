package app.tracker;

import j.r0_2;

import org.json.JSONObject;

/**
 * Receives configuration either as a String or as JSON.
 */
public interface ConfigListener {
    void onStringConfig(@r0_2 String value);
    void onJsonConfig(@r0_2 JSONObject json);
}
