package k6;

import android.util.Log;

import app.tracker.TrackerConfig;

public class p2_2 {
    private static TrackerConfig config;

    public static void b(TrackerConfig config) {
        p2_2.config = config;
    }

    public static void log(String message) {
        if (config != null && (config.isLogFlag() || config.isDebugOn())) {
            Log.d("Tracker", message);
        }
    }
}
