package app.tracker;

import j.p0_2;
import j.r0_2;

/**
 * Delivers a ResultData whose value field is immutable once built but may be absent.
 */
public interface ResultListener {
    @j.d_2
    void onResult(@p0_2 ResultData data);

    final class ResultData {
        @r0_2
        public final String value;

        public ResultData(@r0_2 String value) {
            this.value = value;
        }
    }
}
