/*
 * Declares one callback that receives a response status and type as strings.
 */
package net.teldalix.did.push_auth.alert;

public interface PushAlertResponder {

    void sendResponse(String status, String type);
}
