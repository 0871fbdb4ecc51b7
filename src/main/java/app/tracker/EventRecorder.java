package app.tracker;

import j.p0_2;
import j.r0_2;

import org.json.JSONObject;

/**
 * Observer for recorded events; the timed form carries start and end times as longs.
 */
public interface EventRecorder {
    void onRecord(@p0_2 String event, @r0_2 JSONObject data);
    void onTimedRecord(@p0_2 String event, @p0_2 String category, String action, long startTime, long endTime, String extra);
}
