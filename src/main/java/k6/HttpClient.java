/*
 * Sends one POST with the given body and headers, using the socket factory and timeout from
 * TrackerConfig. It reads the answer from the input or error stream depending on the status. It
 * turns a JSON object answer, or an empty one, into the result with the status added.
 */
package k6;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import app.tracker.TrackerConfig;

/**
 * Posts bytes to a url and returns the answer's JSON with the HTTP status under "status".
 */
public class HttpClient {
    private final TrackerConfig config;

    public HttpClient(TrackerConfig config) {
        this.config = config;
    }

    public JSONObject post(String url, byte[] body, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The configured factory is applied only to HTTPS connections and only when one is set;
        // otherwise the platform default stays.
        if (connection instanceof HttpsURLConnection && this.config.getSslSocketFactory() != null) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(this.config.getSslSocketFactory());
        }
        // Seconds to milliseconds, e.g. 30 gives 30000; a config value of 0 means no timeout for
        // HttpURLConnection.
        connection.setConnectTimeout(this.config.getTimeoutSeconds() * 1000);
        connection.setReadTimeout(this.config.getTimeoutSeconds() * 1000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // setRequestProperty replaces any earlier value for the same key.
        headers.forEach(connection::setRequestProperty);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        int status = connection.getResponseCode();
        // Status 400 and above is read from the error stream, which can be null when there is no
        // body.
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // An answer not starting with "{" gives only the status, e.g. an HTML 500 page yields
            // {"status":500}; leading whitespace also skips parsing.
            return (text.startsWith("{") ? new JSONObject(text) : new JSONObject()).put("status", status);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
