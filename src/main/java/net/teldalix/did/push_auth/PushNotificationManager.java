/*
 * Wraps an Android NotificationManager to choose ids, build, post and register channels for push
 * notifications. showNotification takes an id from getNotificationId and a Notification built from
 * createNotificationBuilder; posting twice under one id replaces the earlier notification.
 */
package net.teldalix.did.push_auth;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.privelio.did.sdk.data.utils.LogMessagePriority;
import com.privelio.did.sdk.data.utils.LogUtils;

import net.teldalix.did.common.transaction.TransactionInfo;

public class PushNotificationManager implements PushNotificationProvider {

    private NotificationManager notificationManager;

    public PushNotificationManager(NotificationManager notificationManager) {
        this.notificationManager = notificationManager;
    }

    @Override
    public int getNotificationId(TransactionInfo transactionInfo) {
        // The current time is the fallback id, kept only when reading the timestamp throws, for
        // example on a null transactionInfo.
        int notificationId = (int) System.currentTimeMillis();

        try {
            // Narrowing the long timestamp to int keeps its low 32 bits: a timestamp of 4294967297
            // gives id 1, and large millisecond values can come out negative.
            notificationId = (int) transactionInfo.timeStamp;

        } catch (Exception e){
            LogUtils.logWarningWithPriority(PushNotificationManager.class.getCanonicalName(),
                    "sendPushAlertNotification",
                    e.getMessage(), LogMessagePriority.NOT_IMPORTANT_NOT_URGENT);
        }
        return notificationId;
    }

    @Override
    public NotificationCompat.Builder createNotificationBuilder(Context context, String channelId, String title, String messageBody) {
        NotificationCompat.Builder notificationBuilder  = new NotificationCompat.Builder(context, channelId);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(messageBody);
        // Android reads the pattern as alternating off and on durations in milliseconds: start at
        // once, vibrate 100, pause 200, vibrate 300.
        notificationBuilder.setVibrate(new long[]{0, 100, 200, 300});
        notificationBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);

        return notificationBuilder;
    }

    @Override
    public void showNotification(int notificationId, Notification notification) {
        notificationManager.notify(notificationId, notification);
    }

    @Override
    public boolean createNotificationChannel(NotificationChannel channel) {
        // Channels exist only from API 26 (Android O); below it nothing is registered and false
        // tells the caller no channel was created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(channel);
            return true;
        }
        return false;
    }
}
