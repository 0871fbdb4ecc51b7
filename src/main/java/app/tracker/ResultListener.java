/*
 * Delivers a ResultData, whose only field is a final nullable string set in its constructor, to a
 * listener annotated as callable from any thread.
 */
package app.tracker;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ResultListener {
    @AnyThread
    void onResult(@NonNull ResultData data);

    final class ResultData {
        @Nullable
        public final String value;

        public ResultData(@Nullable String value) {
            this.value = value;
        }
    }
}
