/*
 * Receives a configuration value as a nullable string or a nullable JSON object.
 */
package app.tracker;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface ConfigListener {
    void onStringConfig(@Nullable String value);
    void onJsonConfig(@Nullable JSONObject json);
}
