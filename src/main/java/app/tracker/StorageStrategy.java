/*
 * Chooses between in-memory and database-backed event storage from an integer mode.
 */
package app.tracker;

public class StorageStrategy {
    public final boolean inMemory;

    private StorageStrategy(boolean inMemory) {
        this.inMemory = inMemory;
    }

    public static StorageStrategy fromMode(int mode) {
        // Only mode 1 selects in-memory storage; every other value, including 0 and negatives,
        // does not.
        return new StorageStrategy(mode == 1);
    }
}
