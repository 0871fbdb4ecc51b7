package a6;

import org.json.JSONObject;

import app.tracker.TrackerApi;

public class b_2 {
    private final TrackerApi tracker;
    private final String name;

    public b_2(TrackerApi tracker, String name) {
        this.tracker = tracker;
        this.name = name;
    }

    public void send(JSONObject params) {
        this.tracker.sendEvent(this.name, params);
    }
}
