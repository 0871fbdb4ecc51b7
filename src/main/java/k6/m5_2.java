package k6;

import org.json.JSONObject;

import q6.b_2;

public class m5_2 implements b_2 {
    public final b_2 sender;
    public final String tag;

    public m5_2(b_2 sender, String tag) {
        this.sender = sender;
        this.tag = tag;
    }

    @Override
    public void send(String tag, JSONObject event) {
        this.sender.send(this.tag, event);
    }
}
