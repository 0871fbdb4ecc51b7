/*
 * Reports a record by its long id and name, plus its success with an optional result or its
 * failure with an optional error.
 */
package app.tracker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface RecordCallback {
    void onRecordId(long id, @NonNull String name);
    void onRecordSuccess(long id, @NonNull String name, @Nullable JSONObject result);
    void onRecordFailure(long id, @NonNull String name, @Nullable JSONObject error);
}
