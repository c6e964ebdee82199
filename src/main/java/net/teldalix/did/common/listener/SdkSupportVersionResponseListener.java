/*
 * Callback for a support check: a boolean answer, or a failure without detail.
 */
package net.teldalix.did.common.listener;

public interface SdkSupportVersionResponseListener {
    void onSuccessResponse(boolean supported);

    void onFailedResponse();
}
