package app.tracker;

import j.p0_2;
import j.r0_2;

import org.json.JSONObject;

/**
 * Record callbacks keyed by a long id and name, for assignment, success and failure.
 */
public interface RecordCallback {
    void onRecordId(long id, @p0_2 String name);
    void onRecordSuccess(long id, @p0_2 String name, @r0_2 JSONObject result);
    void onRecordFailure(long id, @p0_2 String name, @r0_2 JSONObject error);
}
