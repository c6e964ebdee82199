/*
 * Posts face registration and face authentication notifications that open the matching activity
 * when tapped. Both public send methods go through showNotification with the builder's
 * notification id and icon. They differ only in the target activity and the extra key that holds
 * the transaction JSON. Each post first makes sure the notification channel exists.
 */
package net.teldalix.did.face_auth;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import net.teldalix.did.common.transaction.TransactionInfo;
import net.teldalix.did.face_auth.builders.NotificationBuilder;
import net.teldalix.did.face_auth.registration.FaceRegistrationActivity;
import net.teldalix.did.face_auth.transaction.FaceAuthenticationActivity;
import net.teldalix.did.util.PendingIntentFactory;

/**
 * Posts face registration and authentication notifications on the "TeldaLix_Channel" channel.
 */
public class FacePushNotifier implements PushNotifier {
    private final NotificationBuilder notificationBuilder;
    private final Context context;

    public FacePushNotifier(Context context, NotificationBuilder notificationBuilder) {
        this.context = context;
        this.notificationBuilder = notificationBuilder;
    }

    /**
     * Only a transaction with a non-empty transactionID gets a content intent; otherwise the
     * notification is posted but tapping it opens nothing.
     */
    private void showNotification(TransactionInfo transactionInfo, int notificationId, int icon, Class destinationActivity, String extraKey) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs before every post because on Android 8.0 and later a notification on a missing
        // channel is not shown; recreating an existing channel leaves the user's settings alone.
        setNotificationChannel(notificationManager);
        NotificationCompat.Builder notificationBuilder = this.notificationBuilder.getNotificationBuilder(transactionInfo, icon, "TeldaLix_Channel");
        String transactionID = transactionInfo.transactionID;
        if (transactionID != null && transactionID.length() > 0) {
            Map<String, String> extras = new HashMap<>();
            // Gson JSON of the whole transaction, which the target activity reads back from
            // extraKey.
            extras.put(extraKey, new Gson().toJson(transactionInfo, TransactionInfo.class));
            PendingIntent pendingIntent = PendingIntentFactory.createPendingIntent(notificationId, extras, destinationActivity, PendingIntentFactory.PendingIntentTarget.ACTIVITY, context);
            notificationBuilder.setContentIntent(pendingIntent);
        }
        // Posting with an id that is already showing replaces that notification instead of adding
        // a new one.
        notificationManager.notify(notificationId, notificationBuilder.build());

    }

    @Override
    public void sendAuthenticationNotification(TransactionInfo transactionInfo) {
        showNotification(transactionInfo, notificationBuilder.getNotificationId(transactionInfo), notificationBuilder.getIcon(), FaceAuthenticationActivity.class, "face_authentication_object");

    }

    @Override
    public void sendRegistrationNotification(TransactionInfo transactionInfo) {
        showNotification(transactionInfo, notificationBuilder.getNotificationId(transactionInfo), notificationBuilder.getIcon(), FaceRegistrationActivity.class, "face_enrollment_object");

    }

    @Override
    public void setNotificationChannel(NotificationManager notificationManager) {
        // Older versions have no channels, so nothing is created and the builder's channel id has
        // no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("TeldaLix_Channel", "ExampleCoPush", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }


}
