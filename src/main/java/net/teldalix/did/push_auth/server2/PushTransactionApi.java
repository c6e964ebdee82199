/*
 * Declares the push-authentication operations. Two of them report an alert status or a transaction
 * confirm/decline to a response URL, encrypted with the given AES key for the account identified
 * by name and registration date. The other two map TransactionInfo to and from JSONObject.
 */
package net.teldalix.did.push_auth.server2;

import net.teldalix.did.common.transaction.TransactionInfo;
import net.teldalix.did.push_auth.alert.status.AlertStatus;
import net.teldalix.did.push_auth.transaction.listener.PushTransactionServerResponseListener;

import org.json.JSONObject;

public interface PushTransactionApi {

    void sendPushAlert(final String alertMsgId, final AlertStatus alertStatus, String url, final String aesKey, String accountName, long registrationDate);


    void sendTransactionResponse(String transactionId, boolean confirmed, String urlToResponse, final boolean listenerPresence, String aesKey, String accountName, long registrationDate, PushTransactionServerResponseListener serverResponseListener);


    JSONObject didTransactionInfoToJSONObject(TransactionInfo transactionInfo);

    TransactionInfo jsonObjectToDIDtransactionInfo(JSONObject jsonObject);
}
