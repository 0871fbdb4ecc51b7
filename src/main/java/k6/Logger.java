/*
 * Writes messages to the Android debug log under "Tracker" only after setConfig supplies a config
 * with logging or debug enabled.
 */
package k6;

import android.util.Log;

import app.tracker.TrackerConfig;

public class Logger {
    private static TrackerConfig config;

    public static void setConfig(TrackerConfig config) {
        Logger.config = config;
    }

    public static void log(String message) {
        if (config != null && (config.isLogFlag() || config.isDebugOn())) {
            Log.d("Tracker", message);
        }
    }
}
