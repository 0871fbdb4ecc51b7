/*
 * Listener for event outcomes: detail, JSON and error calls carry a success flag, while the name
 * and key-value calls pass only non-null strings.
 */
package app.tracker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public interface EventCallback {
    /**
     * Implementations may throw JSONException, so every caller of onDetail must catch or declare
     * it.
     */
    void onDetail(boolean success, @Nullable String message, @NonNull String category, @NonNull String name, @NonNull String key, @NonNull String value, @NonNull String extra) throws JSONException;
    void onEventName(@NonNull String category, @NonNull String name, @NonNull String value);

    void onPair(@NonNull String key, @NonNull String value);
    void onJson(boolean success, @Nullable JSONObject json);
    void onError(boolean success, @NonNull JSONObject error);
}
