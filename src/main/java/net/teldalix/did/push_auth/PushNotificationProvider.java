/*
 * Declares four notification steps, choosing an id for a transaction, building with a channel,
 * posting under an id, and registering a channel while reporting whether that happened, which
 * PushNotificationManager implements over Android's NotificationManager.
 */
package net.teldalix.did.push_auth;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import net.teldalix.did.common.transaction.TransactionInfo;

public interface PushNotificationProvider {

    int getNotificationId(TransactionInfo transactionInfo);

    NotificationCompat.Builder createNotificationBuilder(Context context, String channelId, String title, String messageBody);

    void showNotification(int notificationId, Notification notification);

    boolean createNotificationChannel(NotificationChannel channel);

}
