package k6;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the events recorded, sent and failed.
 */
public class Monitor {
    /**
     * Atomic, so the counts stay exact when several threads update them.
     */
    public final AtomicInteger recorded = new AtomicInteger();
    public final AtomicInteger sent = new AtomicInteger();
    public final AtomicInteger failed = new AtomicInteger();
}
