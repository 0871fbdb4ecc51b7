/*
 * Records an event by name with optional JSON data, or with a category, an action, a start and end
 * time and extra text.
 */
package app.tracker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface EventRecorder {
    void onRecord(@NonNull String event, @Nullable JSONObject data);
    void onTimedRecord(@NonNull String event, @NonNull String category, String action, long startTime, long endTime, String extra);
}
