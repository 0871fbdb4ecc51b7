/*
 * Runs the public API end to end as an app would. It prints what the sender, the remote-config
 * listener and the collector receive instead of asserting anything.
 */
package app.tracker;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

import collector.Collector;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Shows the library at work as an app uses it, against the collector stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerExample {
    @Test
    public void run() throws Exception {
        // try-with-resources stops the collector's server even if a step throws.
        try (Collector collector = new Collector(new JSONObject().put("color", "red"))) {
            Context context = RuntimeEnvironment.getApplication();
            TrackerConfig config = new TrackerConfig(context.getPackageName(), null)
                    .setAppId("1234").setChannel("store").setReportUrl(collector.url());
            // Prints each event the tracker hands to its sender, with its tag.
            config.setSender((tag, event) -> System.out.println("sender heard [" + tag + "] " + event));
            TrackerApi tracker = new Tracker();
            tracker.init(context, config);
            tracker.addResultListener(data -> System.out.println("remote config: " + data.value));
            // Periodic sending and a session are started before any event is recorded.
            tracker.start();
            tracker.resume();
            tracker.sendEvent("purchase", new JSONObject().put("sku", "A1"));
            // No data but priority 5, so signup loads ahead of purchase.
            tracker.recordWithPriority("signup", null, 5);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // A null second argument adds no extra params.
            tracker.trackActivity(activity, null);
            Button button = new Button(activity);
            tracker.bindViewId(button, "buy");
            tracker.trackClick(button, null);
            tracker.pause();
            // bodies.get(0) throws if nothing arrived, so this flush has to deliver at least one
            // post.
            tracker.flush();
            System.out.println("collector received: " + collector.bodies.get(0).toString(2));
        }
    }
}
