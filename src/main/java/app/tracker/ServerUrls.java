package app.tracker;

import j.r0_2;

/**
 * Primary and backup server urls, either of which may be absent.
 */
public interface ServerUrls {
    @r0_2
    String getPrimaryUrl();

    @r0_2
    String getBackupUrl();
}
