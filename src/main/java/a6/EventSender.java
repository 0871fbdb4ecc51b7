/*
 * Contract for posting an already encoded body with request headers.
 */
package a6;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

public interface EventSender {
    JSONObject send(byte[] body, Map<String, String> headers) throws IOException;
}
