/*
 * Receives the outcome and server answer of an identity binding.
 */
package app.tracker;

import org.json.JSONObject;

public interface IDBindCallback {
    void onBind(boolean success, JSONObject answer);
}
