package app.tracker;

import j.p0_2;
import j.r0_2;

/**
 * Holds a user id; getId may return nothing before setId is called.
 */
public interface UserIdProvider {
    @r0_2
    String getId();

    void setId(@p0_2 String id);
}
