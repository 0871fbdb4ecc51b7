/*
 * Single-method callback that takes a success flag and a JSON answer.
 */
package i6;

import org.json.JSONObject;

public interface ResultCallback {
    void onResult(boolean success, JSONObject answer);
}
