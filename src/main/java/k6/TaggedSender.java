/*
 * Wraps a Sender so every event goes out under the fixed tag set at construction; the tag passed
 * to send is ignored.
 */
package k6;

import org.json.JSONObject;

import q6.Sender;

public class TaggedSender implements Sender {
    public final Sender sender;
    public final String tag;

    public TaggedSender(Sender sender, String tag) {
        this.sender = sender;
        this.tag = tag;
    }

    @Override
    public void send(String tag, JSONObject event) {
        this.sender.send(this.tag, event);
    }
}
