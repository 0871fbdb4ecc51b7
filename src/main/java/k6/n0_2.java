package k6;

import app.tracker.ServerUrls;

public class n0_2 implements ServerUrls {
    private final String primaryUrl;
    private final String backupUrl;

    public n0_2(String primaryUrl, String backupUrl) {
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
