/*
 * Deprecated single-method callback that is handed one non-null JSON object.
 */
package app.tracker;

import androidx.annotation.NonNull;

import org.json.JSONObject;

@Deprecated
public interface JsonCallback {
    void onJson(@NonNull JSONObject jsonObject);
}
