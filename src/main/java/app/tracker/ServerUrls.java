/*
 * Supplies a primary and a backup server URL, either of which may be null.
 */
package app.tracker;

import androidx.annotation.Nullable;

public interface ServerUrls {
    @Nullable
    String getPrimaryUrl();

    @Nullable
    String getBackupUrl();
}
