package app.tracker;

/**
 * Names the SharedPreferences in which the tracker keeps its client id.
 */
public class KVStoreConfig {
    /**
     * Used unless the config names other preferences; new preferences start without a client id,
     * so a fresh one is generated.
     */
    public static final KVStoreConfig DEFAULT_CONFIG = new KVStoreConfig("tracker");

    public final String name;

    public KVStoreConfig(String name) {
        this.name = name;
    }
}
