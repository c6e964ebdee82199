/*
 * Handles the decline action of a push transaction. onReceive fills the dependencies, then
 * handleDeclineBroadcast parses the transaction JSON in the "jsonobject" extra, saves its fields
 * to persistence, cancels the notification and passes the decline to the listener registered on
 * the controller, or to the controller itself when there is none. The notification drawer is
 * closed afterwards. The transaction id is written to persistence and read back to decide whether
 * to act, and "push_valid" is set true and then false around the decline.
 */
package net.teldalix.did.push_auth.transaction.broadcast;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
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
 * Receives the Intent attached to the "decline" action of a push transaction notification and
 * declines the transaction, either through the registered action listener or through the
 * controller attached to this library.
 */
public final class DeclinePushTransactionBroadcast
        extends BroadcastReceiver {

  /**
   * Filled by initDependencies at the start of every onReceive and null until then, so no other
   * method may run first.
   */
  private Persistence persistence;
  private Logger2 logger;
  private PushAuthController pushAuthController;

  /**
   * Closes the notification drawer through reflection on StatusBarManager. It calls collapse on
   * API 16 and below and collapsePanels on newer versions. Any failure, such as a missing method
   * or a denied permission, is caught and logged as a warning so the decline still completes.
   */
  private void collapseStatusBar(Context context) {
    try {
      int currentApiVersion = Build.VERSION.SDK_INT;
      Object service = context.getSystemService("statusbar");
      Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
      if (currentApiVersion <= Build.VERSION_CODES.JELLY_BEAN) {
        statusbarManager.getMethod("collapse").invoke(service);
      } else {
        statusbarManager.getMethod("collapsePanels").invoke(service);
      }
    } catch (Exception e) {
      logger.logWarning(DeclinePushTransactionBroadcast.class.getCanonicalName(),
                        "qRAuthenticationProcess",
                        e.getMessage(),
                        LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
    }
  }

  /**
   * Cancels the notification with the notificationId supplied
   *
   * @param context the context
   * @param notificationId the notificationId get from the transaction
   */
  private void cancelNotification(Context context, int notificationId) {
    NotificationManager manager = (NotificationManager) context.getSystemService(
        Context.NOTIFICATION_SERVICE);
    if (manager != null) {
      manager.cancel(notificationId);
    }
  }

  /**
   * Nothing is declined when the extras are null, lack "jsonobject", hold an empty string or yield
   * an empty transaction id, but the drawer is still collapsed in each of those cases. Malformed
   * JSON or a missing "Timestamp" throws JSONException, which skips the collapse and is logged by
   * onReceive.
   */
  private void handleDeclineBroadcast(Context context, Intent intent) throws JSONException {
    final Bundle extras = intent.getExtras();
    if (hasJsonPayload(extras)) {
      String jsonPayload = extras.getString("jsonobject");
      if (!TextUtils.isEmpty(jsonPayload)) {
        JSONObject jsonObject = new JSONObject(jsonPayload);
        TransactionInfo transactionInfo = pushAuthController
            .jsonObjectToDIDtransactionInfo(jsonObject);
        storeTransactionInfo(transactionInfo);
        // Reads back the id just stored from the parsed transaction, so a missing or empty
        // transactionID stops the decline here.
        String transactionId = persistence
            .get("transaction_id", null);
        if (isNonEmpty(transactionId)) {
          // The payload's Timestamp integer is the notification id to cancel; getInt throws
          // JSONException if the field is absent or not numeric.
          int notificationId = jsonObject.getInt("Timestamp");
          cancelNotification(context, notificationId);
          // Undoes the true written by storeTransactionInfo, marking the stored transaction as no
          // longer valid before the decline is dispatched.
          persistence.put("push_valid", false);
          PushTransactionActionListener transactionActionListener = pushAuthController
              .getTransactionActionListener();
          // A registered listener takes over the decline entirely; only without one does this
          // class send the decline and clear the stored values.
          if (transactionActionListener != null) {
            transactionActionListener.onDeclineTransaction(transactionInfo);
          } else {
            declineTransactionAction(transactionInfo, transactionId);
          }
        }
      }
    }
    collapseStatusBar(context);
  }

  private void storeTransactionInfo(TransactionInfo transactionInfo) {
    persistence.put(PushConstants.SUBJECT_KEY, transactionInfo.subject);
    persistence.put("transaction_message", transactionInfo.message);
    persistence.put("transaction_id", transactionInfo.transactionID);
    persistence.put("targetURL", transactionInfo.urlToResponse);
    persistence.put("push_transaction_client_name",
                    transactionInfo.account.organizationName);
    persistence.put("push_transaction_client_registration_date",
                    transactionInfo.account.registrationDate);
    persistence.put("push_valid", true);
  }

  /**
   * Sends the decline through the controller with the stored id and the transaction's response
   * URL, then clears the subject, message and id keys. The target URL, client name and
   * registration date stay stored.
   */
  private void declineTransactionAction(TransactionInfo transactionInfo, String transactionId) {
    pushAuthController.declinePushTransactionAction(transactionId,
                                                    transactionInfo.urlToResponse,
                                                    true);
    persistence.put(PushConstants.SUBJECT_KEY, null);
    persistence.put("transaction_message", null);
    persistence.put("transaction_id", null);
  }

  private boolean hasJsonPayload(Bundle bundle) {
    return bundle != null && bundle.containsKey("jsonobject");
  }

  private boolean isNonEmpty(String string) {
    return string != null && string.length() > 0;
  }

  /**
   * Initialize the internal components of this class
   *
   * @param context the context component
   */
  private void initDependencies(Context context) {
    this.persistence = AppComponentHolder.getInstance(context.getApplicationContext()).getPersistence();
    this.pushAuthController = DetectIDBase.sdk(context).PUSH_API.getPushAuthController();
    this.logger = AppComponentHolder.getInstance(context.getApplicationContext()).getLogger();
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    try {
      initDependencies(context);
      handleDeclineBroadcast(context, intent);
    } catch (JSONException e) {
      logger.logWarning(DeclinePushTransactionBroadcast.class.getCanonicalName(),
                        "qRAuthenticationProcess",
                        e.getMessage(),
                        LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
    }
  }
}
