/*
 * Public entry point of the transaction inbox. The setup and badge methods write settings to
 * Persistence, and the fetcher later reads the endpoint URLs back by the same keys.
 * getAllTransactionsByType checks its arguments and delegates paging to the TransactionFetcher
 * with the shared gateway. displayTransactionDialog stores one transaction's fields and opens the
 * screen that fits its type.
 */
package net.teldalix.did.inbox;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.privelio.did.sdk.data.local.persistence.api.Persistence;

import net.teldalix.did.common.account.Account;
import net.teldalix.did.common.transaction.TransactionInfo;
import net.teldalix.did.face_auth.transaction.FaceAuthenticationActivity;
import net.teldalix.did.inbox.listener.TransactionInfoListener;
import net.teldalix.images.CipherHelper;
import net.teldalix.did.push_auth.PushAuthController;
import net.teldalix.did.push_auth.PushConstants;
import net.teldalix.did.push_auth.alert.PushAlertActivity;
import net.teldalix.did.push_auth.transaction.PushTransactionActivity;
import net.teldalix.shortcuts.badge.ShortcutBadger;

import org.json.JSONObject;

public class TransactionInboxImpl implements TransactionInboxAPI
{
    private Context context;
    private TransactionFetcher transactionFetcher;
    private final Persistence persistence;
    private final CipherHelper serverGateway;
    private final PushAuthController pushAuthController;


    public TransactionInboxImpl(Context context,
                                PushAuthController pushAuthController,
                                Persistence persistence,
                                TransactionFetcher transactionFetcher,
                                CipherHelper serverGateway)
    {
        this.context = context;
        this.transactionFetcher = transactionFetcher;
        this.pushAuthController = pushAuthController;
        this.persistence = persistence;
        this.serverGateway = serverGateway;
    }

    /**
     * Keys must match those read by TransactionFetcherImpl.buildInboxUrl; storing an empty string
     * for a type makes every fetch of that type fail with "99".
     */
    @Override
    public void setupTransactionInbox(String urlAlert, String urlAuth, String urlBio) {
        persistence.put("push_inbox_url_alert", urlAlert);
        persistence.put("push_inbox_url_auth", urlAuth);
        persistence.put("push_inbox_url_bio", urlBio);
    }

    /**
     * Only stores the flag; nothing in this class reads it.
     */
    @Override
    public void automaticResetBadgeNumber(boolean value) {
        persistence.put("reset_badge_number", value);
    }


    @Override
    public void enableBadgeNumber(boolean value) {
        persistence.put("enable_badge_number", value);
    }

    /**
     * Clears the launcher badge count directly, independent of the stored badge flags.
     */
    @Override
    public void resetBadgeNumber() {
        ShortcutBadger.removeCount(context);
    }

    @Override
    public void getAllTransactionsByType(Account account, TransactionInfo.TransactionType type, int pageNumber, TransactionInfoListener listener)
    {
        // Invalid arguments are only logged, and the listener is never called. Page numbers start
        // at 1, so page 0 is rejected.
        if(account == null || type == null || listener == null || pageNumber <= 0)
        {
            Log.d("DID_AUTH_SDK", "Argument not valid");
            return;
        }

        transactionFetcher.fetchTransactions(account, type, pageNumber, listener, serverGateway);
    }



    @Override
    public void displayTransactionDialog(TransactionInfo info)
    {
        if(info != null)
        {
            // Built before the switch; only the alert and authentication screens receive it.
            JSONObject transactionJson = pushAuthController.didTransactionInfoToJSONObject(info);

            persistence.put(PushConstants.SUBJECT_KEY, info.subject);
            persistence.put("transaction_message", info.message);
            persistence.put("transaction_id", info.transactionID);
            persistence.put("targetURL", info.urlToResponse);

            persistence.put("push_transaction_client_name", info.account.organizationName);
            persistence.put("push_transaction_client_registration_date", info.account.registrationDate);

            // A null info.type throws NullPointerException here.
            switch (info.type){
                case PUSH_ALERT:
                    // Set for alert and authentication only; the biometrics branch leaves it
                    // untouched.
                    persistence.put("push_valid", true);
                    Intent intent = new Intent(context, PushAlertActivity.class);
                    // Needed because startActivity is called on a Context that may not be an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("jsonobject", transactionJson.toString());
                    intent.putExtra("inbox_listener", false);
                    context.startActivity(intent);
                break;

                case PUSH_AUTHENTICATION:
                    persistence.put("push_valid", true);
                    Intent transactionIntent = new Intent(context, PushTransactionActivity.class);
                    transactionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    transactionIntent.putExtra("inbox_listener", false);
                    transactionIntent.putExtra("jsonobject", transactionJson.toString());
                    context.startActivity(transactionIntent);
                break;

                case BIOMETRICS:
                    // Only face authentication opens a screen; other biometric types are ignored
                    if (info.biometricTransactionType == TransactionInfo.BiometricTransactionType.FACE_AUTENTICATION) {
                        Intent intentFace = new Intent(context, FaceAuthenticationActivity.class);
                        // Face authentication receives the whole TransactionInfo as Gson JSON
                        // instead of the JSONObject built above.
                        intentFace.putExtra("face_authentication_object", new Gson().toJson(info, TransactionInfo.class));
                        intentFace.putExtra("inbox_listener", false);
                        intentFace.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intentFace);
                    }
                break;
            }
        }
        else
            Log.d("DID_AUTH_SDK", "DIDtransactionInfo is null");
    }

}
