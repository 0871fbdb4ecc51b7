package app.tracker;

import j.p0_2;
import j.r0_2;

/**
 * Reports an error message with an optional Throwable cause.
 */
public interface ErrorCallback {
    void onThrowable(@p0_2 String message, @r0_2 Throwable error);
}
