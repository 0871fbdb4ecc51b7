/*
 * Receives a response that may be null, routed to acknowledge, retry or failure handling.
 */
package app.tracker;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface ResponseHandler {
    void handleAck(@Nullable JSONObject response);
    void handleRetry(@Nullable JSONObject response);
    void handleFailure(@Nullable JSONObject response);
}
