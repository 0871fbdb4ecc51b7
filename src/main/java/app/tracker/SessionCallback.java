package app.tracker;

import j.r0_2;

import org.json.JSONObject;

/**
 * Session lifecycle hooks: start, elapsed duration, and per-event JSON.
 */
public interface SessionCallback {
    void onStart();
    void onDuration(long duration);
    void onEvent(@r0_2 JSONObject event);
}
