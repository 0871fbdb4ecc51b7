package app.tracker;

/**
 * Session state: its id, start time and the time of the last pause.
 */
public class SessionState {
    public String id;
    public long startTime;
    /**
     * Zero until the first pause, so the first resume starts a new session unless the timeout
     * exceeds the current epoch millis.
     */
    public long pauseTime;
}
