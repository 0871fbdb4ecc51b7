package q6;

import org.json.JSONObject;

public interface b_2 {
    void send(String tag, JSONObject event);
}
