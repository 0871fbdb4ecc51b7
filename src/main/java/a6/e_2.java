package a6;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

public interface e_2 {
    JSONObject send(byte[] body, Map<String, String> headers) throws IOException;
}
