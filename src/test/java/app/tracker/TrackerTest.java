/*
 * Robolectric tests of what the tracker records. Most use an in-memory store and read it back
 * through stored(), which prints each event as category:name followed by its params JSON. They
 * cover start and stop, priority order and filtering, how each kind of record is named, the
 * identity header, session reuse within a timeout, and page, click and view tracking.
 */
package app.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final TrackerConfig config = new TrackerConfig(context.getPackageName(), null).setAppId("1234")
            .setChannel("store").setStorageMode(1);
    private final Tracker tracker = new Tracker();
    private final List<JSONObject> sent = new ArrayList<>();

    /**
     * Store order is priority first, then insertion; e.g. a bundle event becomes
     * "event:bundled{"n":2}", and optString gives "" for an event without a name.
     */
    private List<String> stored() throws Exception {
        List<String> events = new ArrayList<>();
        for (JSONObject event : tracker.getStore().load().values()) {
            events.add(event.getString("category") + ":" + event.optString("event") + event.getJSONObject("params"));
        }
        return events;
    }

    @Test
    public void startOpensTheStoreFileAndStopEndsTheRun() {
        // Storage mode 0 keeps a database file, which the exists check below confirms once an
        // event is recorded.
        tracker.init(context, config.setStorageMode(0).setSendInterval(60));
        config.setSendOnExit(false);
        tracker.start();
        assertTrue(tracker.isRunning());
        tracker.sendEvent("e", null);
        assertTrue(context.getDatabasePath(config.getDatabaseName()).exists());
        tracker.stop();
        // stop ends the run but leaves the started flag set.
        assertTrue(tracker.isStarted());
        assertFalse(tracker.isRunning());
    }

    @Test
    public void recordKeepsEventsByPriorityAndDropsRefusedOnes() throws Exception {
        // The filter compares the second argument with "refused" and drops those events; the
        // sender collects each event that is kept.
        tracker.init(context, config.setFilter(args -> !args[1].equals("refused")).setSender((tag, e) -> sent.add(e)));
        // "secret" is stripped from params, so "low" keeps only {"sku":"A1"}.
        tracker.setFilterKeys(new String[] {"secret"});
        tracker.sendEvent("low", new JSONObject().put("secret", 1).put("sku", "A1"));
        tracker.recordWithPriority("high", null, 5);
        // Tag "t" is not enabled yet, so this event is dropped; after enabling, the next one is
        // stored.
        tracker.sendWithTag("tagged", null, "t");
        tracker.setTagEnabled(true, "t");
        tracker.sendWithTag("tagged", null, "t");
        tracker.sendEvent("refused", null);
        // Only "high" is allowed from now on, so the second "low" is not stored.
        tracker.setWhitelist(List.of("high"), true);
        tracker.sendEvent("low", null);
        // "high" comes first from priority 5; "low" and "tagged" follow in insertion order.
        assertEquals(List.of("event:high{}", "event:low{\"sku\":\"A1\"}", "event:tagged{}"), stored());
        // Three sender calls match the three stored events, so dropped events never reach the
        // sender.
        assertEquals(3, sent.size());
        // The change after init still applies: this "high" is not stored.
        config.setEnabled(false);
        tracker.sendEvent("high", null);
        assertEquals(3, stored().size());
    }

    @Test
    public void eachKindIsNamedFromWhatItRecords() throws Exception {
        tracker.init(context, config);
        Bundle bundle = new Bundle();
        bundle.putInt("n", 2);
        // A Bundle's int becomes a params entry under category "event".
        tracker.sendBundle("bundled", bundle);
        // Category "link", named from the host "shop", with the query parameters as params.
        tracker.handleUri(Uri.parse("app://shop/item?sku=A1"));
        // Named from the provider "gps", with latitude and longitude as params.
        tracker.recordLocation(1, 2, "gps");
        // Named from the activity's class, with the request code as params.
        tracker.onRequestPermission(new Activity(), 7);
        // Category "app", named from the object's "event" field, and the whole object is kept as
        // params.
        tracker.recordAppEvent(new JSONObject().put("event", "opened"));
        // A null send stores the sender's event with empty params.
        tracker.createSender("buy").send(null);
        assertEquals(List.of("event:bundled{\"n\":2}", "link:shop{\"sku\":\"A1\"}", "location:gps" + new JSONObject(Map.of("latitude", 1, "longitude", 2)),
                "permission:android.app.Activity{\"request_code\":7}", "app:opened{\"event\":\"opened\"}", "event:buy{}"), stored());
    }

    @Test
    public void headerCarriesIdentityAndFeedsSourceUrls() throws Exception {
        tracker.init(context, config);
        // Setting a user id is enough for isLoggedIn to return true.
        tracker.setUserId(7L);
        assertTrue(tracker.isLoggedIn());
        assertEquals(Long.valueOf(7), tracker.getTyped("user_id", 0L, Long.class));
        // app_id is the String "1234", not a Long, so the default 0 comes back.
        assertEquals(Long.valueOf(0), tracker.getTyped("app_id", 0L, Long.class));
        assertEquals("store", tracker.getHeader().getString("channel"));

        Tracker other = new Tracker();
        // The provider's map becomes query parameters; ValueType.L1 gives type "1".
        other.setHeaderProvider(type -> new HashMap<>(Map.of("type", String.valueOf(type.getCode()))));
        // This tracker was never initialised, yet its URL carries the same client_id as the first,
        // as the next assertion requires.
        Uri url = Uri.parse(other.initWithSource(context, "https://host/path", true, ValueType.L1));
        assertEquals(tracker.getClientId(), url.getQueryParameter("client_id"));
        assertEquals("1", url.getQueryParameter("type"));
        assertNotEquals("", tracker.getClientId());
    }

    @Test
    public void resumeKeepsTheSessionWithinTheTimeout() throws Exception {
        tracker.init(context, config);
        List<String> heard = new ArrayList<>();
        SessionCallback callback = new SessionCallback() {
            public void onStart() {
                heard.add("start");
            }

            public void onDuration(long duration) {
                heard.add("duration");
            }

            public void onEvent(JSONObject event) {
            }
        };
        // The same callback added twice under key 1 is heard once per event, as the expected list
        // shows.
        tracker.addSessionCallback(1, callback);
        tracker.addSessionCallback(1, callback);
        tracker.setSessionTimeout(60_000);
        // Trace: this resume starts a session; pause reports a duration; the next resume is within
        // 60 s and starts nothing.
        tracker.resume();
        String first = tracker.getSessionId();
        tracker.pause();
        tracker.resume();
        assertEquals(first, tracker.getSessionId());
        tracker.setSessionTimeout(0);
        tracker.pause();
        // With a zero timeout, the 5 ms gap makes the next resume start a new session.
        Thread.sleep(5);
        tracker.resume();
        assertNotEquals(first, tracker.getSessionId());
        assertEquals(List.of("start", "duration", "duration", "start"), heard);
        // Row 1 is the first stored event, and it carries the first session's id.
        assertEquals(first, tracker.getStore().load().get(1L).getString("session_id"));
    }

    @Test
    public void pagesAndViewsAreRecordedUnlessIgnoredOrExcluded() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        tracker.init(context, config);
        // These params are added to every page record, as each expected page entry shows.
        tracker.setAutoPage(new JSONObject().put("auto", 1));
        tracker.onActivityResume(activity);
        tracker.recordObject(activity, "Home");
        // These three page calls give only two page rows in the expected list.
        tracker.trackActivity(activity, null);
        Button button = new Button(activity);
        tracker.bindViewId(button, "buy");
        // id -1 is View.NO_ID, since the button has no id; page is the activity, view_id is the
        // bound name, and n is merged in.
        tracker.trackClick(button, new JSONObject().put("n", 1));
        // Clicks on an ignored view are not recorded.
        tracker.ignoreView(button);
        tracker.trackClick(button, null);
        TextView text = new TextView(activity);
        tracker.excludeClasses(TextView.class);
        // An excluded class is not recorded.
        tracker.trackView(text, null);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(text);
        // Views shown in this dialog report "confirm" as their page once TextView is included
        // again.
        tracker.bindDialog(dialog, "confirm");
        tracker.includeClasses(TextView.class);
        tracker.trackView(text, null);
        assertEquals(List.of("page:android.app.Activity{\"auto\":1}", "page:Home{\"auto\":1}",
                "click:android.widget.Button{\"class\":\"android.widget.Button\",\"id\":-1,\"page\":\"android.app.Activity\","
                        + "\"view_id\":\"buy\",\"n\":1}",
                "view:android.widget.TextView{\"class\":\"android.widget.TextView\",\"id\":-1,\"page\":\"confirm\"}"), stored());
    }
}
