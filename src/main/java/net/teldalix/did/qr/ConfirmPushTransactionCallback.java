/*
 * Fingerprint-validation callback for confirming a QR transaction: success sends an approving
 * response for the captured id and URL through the handler.
 */
package net.teldalix.did.qr;

import net.teldalix.did.common.fingerprint.StateListener;
import net.teldalix.did.common.transaction.TransactionResponse;

class ConfirmPushTransactionCallback implements StateListener {
  final QRCodeTransactionHandler transactionHandler;
  final String transactionId;
  final String responseUrl;

  ConfirmPushTransactionCallback(QRCodeTransactionHandler transactionHandler, String transactionId, String responseUrl) {
    this.transactionHandler = transactionHandler;
    this.transactionId = transactionId;
    this.responseUrl = responseUrl;
  }

  @Override public void onSuccess() {
    transactionHandler.respondToTransaction(transactionId, true, responseUrl);
  }

  /**
   * A cancelled validation sends nothing and only reports TRANSACTION_NOT_AVAILABLE to the
   * listener.
   */
  @Override public void onCancel() {
    transactionHandler.notifyServerResponse(TransactionResponse.TRANSACTION_NOT_AVAILABLE);
  }
}
