/*
 * Receives session start, a session duration as a long, and session events as nullable JSON.
 */
package app.tracker;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface SessionCallback {
    void onStart();
    void onDuration(long duration);
    void onEvent(@Nullable JSONObject event);
}
