/*
 * Holds a user id, read as nullable and written as non-null.
 */
package app.tracker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface UserIdProvider {
    @Nullable
    String getId();

    void setId(@NonNull String id);
}
