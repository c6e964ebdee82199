package net.teldalix.did.qr;

import net.teldalix.did.common.fingerprint.StateListener;
import net.teldalix.did.common.transaction.TransactionResponse;

class ConfirmPushTransactionCallback implements StateListener {
  final QRCodeTransactionHandler listener;
  final String transactionId;
  final String responseUrl;

  ConfirmPushTransactionCallback(QRCodeTransactionHandler listener, String transactionId, String responseUrl) {
    this.listener = listener;
    this.transactionId = transactionId;
    this.responseUrl = responseUrl;
  }

  @Override public void onSuccess() {
    listener.respondToTransaction(transactionId, true, responseUrl);
  }

  @Override public void onCancel() {
    listener.notifyServerResponse(TransactionResponse.TRANSACTION_NOT_AVAILABLE);
  }
}
