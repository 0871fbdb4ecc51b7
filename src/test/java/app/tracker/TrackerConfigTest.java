/*
 * Checks the setter rules of TrackerConfig. A blank database name falls back to the package name
 * plus a suffix starting with "@", and a blank region keeps the previous one. A sender set with a
 * tag sends under that tag, storage mode 1 means in memory, and a null device id still counts as
 * registered.
 */
package app.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackerConfigTest {
    @Test
    public void settingsFollowTheirRules() throws Exception {
        // With no package name the name is the suffix alone, so it is captured here to build the
        // expected default.
        String suffix = new TrackerConfig(null, null).getDatabaseName();
        assertTrue(suffix.startsWith("@"));
        TrackerConfig config = new TrackerConfig("app.x", null);
        assertEquals("app.x" + suffix, config.setDatabaseName("").getDatabaseName());
        assertEquals("events.db", config.setDatabaseName("events.db").getDatabaseName());
        assertEquals("eu", config.setRegion("eu").setRegion("").getRegion());

        List<String> tags = new ArrayList<>();
        config.setSender((tag, event) -> tags.add(tag + event.optString("event")));
        config.getSender().send("x", new JSONObject().put("event", "e1"));
        // The tagged sender hears "mine", not "x", and the null event is passed through.
        config.setSenderWithTag((tag, event) -> tags.add(tag), "mine").getSender().send("x", null);
        assertEquals(List.of("ae1", "mine"), tags);

        assertTrue(config.setStorageMode(1).getStorageStrategy().inMemory);
        assertFalse(config.setStorageMode(0).getStorageStrategy().inMemory);
        config.setDeviceId(null);
        assertTrue(config.isRegistered());
    }
}
