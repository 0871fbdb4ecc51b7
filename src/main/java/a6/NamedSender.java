/*
 * Binds one fixed event name so callers pass only params, forwarding each send to the tracker's
 * sendEvent.
 */
package a6;

import org.json.JSONObject;

import app.tracker.TrackerApi;

public class NamedSender {
    private final TrackerApi tracker;
    private final String name;

    public NamedSender(TrackerApi tracker, String name) {
        this.tracker = tracker;
        this.name = name;
    }

    public void send(JSONObject params) {
        this.tracker.sendEvent(this.name, params);
    }
}
