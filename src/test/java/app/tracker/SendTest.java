/*
 * Robolectric tests that send events from a Tracker to a local collector server, whose answer to
 * each events post carries {"color":"red"}. JUnit makes a new instance per test, so the
 * constructor gives every test a fresh tracker holding one "purchase" event. All its handlers
 * append to one list in call order.
 */
package app.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import collector.Collector;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import k6.ServerUrlPair;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SendTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Collector collector = new Collector(new JSONObject().put("color", "red"));
    /**
     * Storage mode 1 keeps the store in memory, so tests share no database file; the report URL
     * points at the collector's free port.
     */
    private final TrackerConfig config = new TrackerConfig(context.getPackageName(), null).setAppId("1234")
            .setStorageMode(1).setReportUrl(collector.url());
    private final Tracker tracker = new Tracker();
    /**
     * Thread-safe list, since callbacks can arrive off the test thread, as the latch in the
     * direct-send test shows.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    public SendTest() throws Exception {
        tracker.init(context, config);
        tracker.bindHandler(new EventRecorder() {
            public void onRecord(String event, JSONObject data) {
            }

            public void onTimedRecord(String event, String category, String action, long start, long end, String extra) {
            }
        }, new ResponseHandler() {
            public void handleAck(JSONObject response) {
                heard.add("ack");
            }

            public void handleRetry(JSONObject response) {
                heard.add("retry");
            }

            public void handleFailure(JSONObject response) {
                heard.add("failure");
            }
        });
        tracker.addRecordCallback(new RecordCallback() {
            public void onRecordId(long id, String name) {
            }

            public void onRecordSuccess(long id, String name, JSONObject result) {
                heard.add("sent " + name);
            }

            public void onRecordFailure(long id, String name, JSONObject error) {
                heard.add("refused " + name);
            }
        });
        tracker.addResultListener(data -> heard.add(data.value));
        tracker.sendEvent("purchase", new JSONObject().put("sku", "A1"));
    }

    @After
    public void close() {
        collector.close();
    }

    @Test
    public void flushDeliversEventsWithTheHeaderAndTakesUpRemoteConfig() throws Exception {
        // The assertions right after need flush to return only once the post has been answered.
        tracker.flush();
        JSONObject body = collector.bodies.get(0);
        assertEquals("1234", body.getJSONObject("header").getString("app_id"));
        assertEquals("purchase", body.getJSONArray("events").getJSONObject(0).getString("event"));
        assertTrue(tracker.getStore().load().isEmpty());
        // Heard in order: the response handler's ack, then the per-event success callback, then
        // the remote config text.
        assertEquals(List.of("ack", "sent purchase", "{\"color\":\"red\"}"), heard);
        assertEquals("red", tracker.getOrDefault("color", "blue"));
        // The remote value is a String, so with an Integer default the default 1 comes back
        // instead of "red".
        assertEquals(Integer.valueOf(1), tracker.getOrDefault("color", 1));
        assertEquals(1, tracker.getMonitor().sent.get());
    }

    @Test
    public void refusedBodyDropsTheEvents() throws Exception {
        // The body is now the encryptor's output; "garbled" is not JSON, so the collector answers
        // 400 and the event is dropped, not kept.
        config.setEncrypt(true);
        tracker.setEncryptor(data -> "garbled".getBytes());
        tracker.flush();
        assertTrue(tracker.getStore().load().isEmpty());
        assertEquals(List.of("failure", "refused purchase"), heard);
    }

    @Test
    public void unreachablePrimaryFallsBackAndNoAnswerKeepsTheEvents() throws Exception {
        // Closing the collector at once leaves a URL that nothing listens on, so posts to it fail
        // to connect.
        Collector closed = new Collector(null);
        closed.close();
        tracker.setNetworkClient(new ServerUrlPair(closed.url(), null));
        // With no backup URL the event stays stored and only the retry handler fires.
        tracker.flush();
        assertEquals(1, tracker.getStore().load().size());
        assertEquals(List.of("retry"), heard);
        tracker.setNetworkClient(new ServerUrlPair(closed.url(), collector.url()));
        tracker.flush();
        assertEquals(1, collector.bodies.size());
        assertTrue(tracker.getStore().load().isEmpty());
    }

    @Test
    public void startSendsPeriodically() throws Exception {
        tracker.setSendInterval(1);
        tracker.start();
        // Polls every 100 ms for at most 50 rounds, about 5 s, and stops at the first body.
        for (int i = 0; i < 50 && collector.bodies.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals(1, collector.bodies.size());
    }

    @Test
    public void directSendCallsBackWithTheAnswer() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The collector answers 200 with an otherwise empty object, since this body has no
        // "events" key.
        tracker.sendWithCallback(new JSONObject().put("k", "v"), (success, answer) -> {
            heard.add(success + " " + answer.optInt("status"));
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("true 200"), heard);
        // The given object arrives wrapped under "params".
        assertEquals("v", collector.bodies.get(0).getJSONObject("params").getString("k"));
    }
}
