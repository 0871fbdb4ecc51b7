package i6;

import org.json.JSONObject;

public interface a_2 {
    void onResult(boolean success, JSONObject answer);
}
