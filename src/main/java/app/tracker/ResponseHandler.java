package app.tracker;

import j.r0_2;

import org.json.JSONObject;

/**
 * Three outcomes for a server response: acknowledged, to retry, or failed.
 */
public interface ResponseHandler {
    void handleAck(@r0_2 JSONObject response);
    void handleRetry(@r0_2 JSONObject response);
    void handleFailure(@r0_2 JSONObject response);
}
