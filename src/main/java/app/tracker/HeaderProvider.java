package app.tracker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

/**
 * Supplies extra headers for the given ValueType; the result may be absent.
 */
public interface HeaderProvider {
    @Nullable
    HashMap<String, String> provideHeaders(@NonNull ValueType valueType);
}
