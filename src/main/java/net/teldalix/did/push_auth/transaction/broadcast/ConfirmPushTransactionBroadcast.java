/*
 * Handles the confirm action of a push transaction notification. onReceive looks up persistence,
 * the push controller and the logger, then handleConfirmBroadcast parses the JSON extra into a
 * TransactionInfo, stores its fields, cancels the notification by its Timestamp id, and either
 * hands the transaction to the app's action listener or confirms it through the controller and
 * clears the stored fields. Finally the status bar panels are collapsed.
 */
package net.teldalix.did.push_auth.transaction.broadcast;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.data.utils.LogMessagePriority;

import net.teldalix.did.DetectIDBase;
import net.teldalix.did.common.transaction.TransactionInfo;
import net.teldalix.did.di.AppComponentHolder;
import net.teldalix.did.util.Logger2;
import net.teldalix.did.push_auth.PushConstants;
import net.teldalix.did.push_auth.PushAuthController;
import net.teldalix.did.push_auth.transaction.listener.PushTransactionActionListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the Intent attached to the "confirm" action of a push transaction notification and
 * confirms the transaction, either through the registered action listener or through the
 * controller attached to this library.
 */
public final class ConfirmPushTransactionBroadcast
        extends BroadcastReceiver {

  /**
   * All three are assigned at the start of every onReceive, and handleConfirmBroadcast needs them
   * set first.
   */
  private Persistence persistence;
  private Logger2 logger;
  private PushAuthController pushAuthController;

  /**
   * Reaches the status bar service through reflection; any failure is logged as a warning and not
   * rethrown.
   */
  private void collapseStatusBar(Context context) {
    try {
      Object service = context.getSystemService("statusbar");
      Class.forName("android.app.StatusBarManager").getMethod("collapsePanels").invoke(service);
    } catch (Exception e) {
      logger.logWarning(ConfirmPushTransactionBroadcast.class.getCanonicalName(),
                        "collapseStatusBar",
                        e.getMessage(),
                        LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
    }
  }

  private void handleConfirmBroadcast(Context context, Intent intent) throws JSONException {
    final Bundle extras = intent.getExtras();
    // Missing extras or an empty jsonobject extra skip straight to collapsing the status bar.
    String jsonPayload = extras != null ? extras.getString("jsonobject") : null;
    if (!TextUtils.isEmpty(jsonPayload)) {
      JSONObject jsonObject = new JSONObject(jsonPayload);
      TransactionInfo transactionInfo = pushAuthController.jsonObjectToDIDtransactionInfo(jsonObject);
      persistence.put(PushConstants.SUBJECT_KEY, transactionInfo.subject);
      persistence.put("transaction_message", transactionInfo.message);
      persistence.put("transaction_id", transactionInfo.transactionID);
      persistence.put("targetURL", transactionInfo.urlToResponse);
      persistence.put("push_transaction_client_name", transactionInfo.account.organizationName);
      persistence.put("push_transaction_client_registration_date", transactionInfo.account.registrationDate);
      // push_valid is true while the stored transaction is handled and is set back to false once
      // its notification is cancelled.
      persistence.put("push_valid", true);
      // Reads back the id just stored; a null or empty transaction id skips cancelling and
      // confirming.
      String transactionId = persistence.get("transaction_id", null);
      if (transactionId != null && transactionId.length() > 0) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
          // The JSON's Timestamp is the notification id; a missing or non-integer value throws
          // JSONException, which onReceive logs, and the status bar is then not collapsed.
          manager.cancel(jsonObject.getInt("Timestamp"));
        }
        persistence.put("push_valid", false);
        PushTransactionActionListener transactionActionListener = pushAuthController.getTransactionActionListener();
        // A registered listener takes over: the controller is not called and the stored subject,
        // message and id stay in persistence.
        if (transactionActionListener != null) {
          transactionActionListener.onConfirmTransaction(transactionInfo);
        } else {
          // Without a listener the controller confirms with true and the three stored fields are
          // cleared; client name and registration date stay.
          pushAuthController.confirmPushTransactionAction(transactionId, transactionInfo.urlToResponse, true);
          persistence.put(PushConstants.SUBJECT_KEY, null);
          persistence.put("transaction_message", null);
          persistence.put("transaction_id", null);
        }
      }
    }
    collapseStatusBar(context);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    try {
      this.persistence = AppComponentHolder.getInstance(context.getApplicationContext()).getPersistence();
      this.pushAuthController = DetectIDBase.sdk(context).PUSH_API.getPushAuthController();
      this.logger = AppComponentHolder.getInstance(context.getApplicationContext()).getLogger();
      handleConfirmBroadcast(context, intent);
    } catch (JSONException e) {
      logger.logWarning(ConfirmPushTransactionBroadcast.class.getCanonicalName(),
                        "onReceive",
                        e.getMessage(),
                        LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
    }
  }
}
