// Stand-in for the collector server that the tracker posts its events to; it runs on 127.0.0.1.
package collector;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Collector implements AutoCloseable {
    public final List<JSONObject> bodies = new CopyOnWriteArrayList<>();
    private final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);

    public Collector(JSONObject abConfig) throws IOException {
        this.server.createContext("/", exchange -> {
            JSONObject answer = new JSONObject();
            try {
                JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                this.bodies.add(body);
                if (body.has("events")) {
                    answer.put("message", "success").put("received", body.getJSONArray("events").length())
                            .put("ab_config", abConfig);
                }
            } catch (JSONException e) {
                exchange.sendResponseHeaders(400, -1);
                exchange.close();
                return;
            }
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        this.server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + this.server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        this.server.stop(0);
    }
}
