/*
 * Reports a non-null message together with a Throwable that may be null.
 */
package app.tracker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ErrorCallback {
    void onThrowable(@NonNull String message, @Nullable Throwable error);
}
