/*
 * Callback for a transmission's outcome: an error text on failure, or the response body together
 * with its Message on success.
 */
package com.meltatec.client.android.sdk.backend.communication;

import com.meltatec.client.android.sdk.backend.communication.messaging.Message;

import org.json.JSONException;

public interface ITransmissionResultListener {

    void onError(String errorText);

    void onSuccess(String responseBody, Message message) throws JSONException;

}
