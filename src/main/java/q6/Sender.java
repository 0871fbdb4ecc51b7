/*
 * Single-method callback that receives a tag and a JSON event.
 */
package q6;

import org.json.JSONObject;

public interface Sender {
    void send(String tag, JSONObject event);
}
