/*
 * Holds a primary and a backup URL and returns each exactly as it was given.
 */
package k6;

import app.tracker.ServerUrls;

public class ServerUrlPair implements ServerUrls {
    private final String primaryUrl;
    private final String backupUrl;

    /**
     * Either URL may be null; no check is made here, and SendTest passes a null backup.
     */
    public ServerUrlPair(String primaryUrl, String backupUrl) {
        this.primaryUrl = primaryUrl;
        this.backupUrl = backupUrl;
    }

    @Override
    public String getPrimaryUrl() {
        return this.primaryUrl;
    }

    @Override
    public String getBackupUrl() {
        return this.backupUrl;
    }
}
