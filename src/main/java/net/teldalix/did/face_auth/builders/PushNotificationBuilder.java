/*
 * Implements NotificationBuilder with the app Context, a Persistence store and a logger. The
 * builder takes its small icon, title and text from the arguments and the transaction. The id and
 * the icon are worked out separately, for callers that post the notification.
 */
package net.teldalix.did.face_auth.builders;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationCompat;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.data.utils.LogMessagePriority;

import net.teldalix.did.common.transaction.TransactionInfo;
import net.teldalix.did.util.Logger2;

/**
 * Notification builder for face pushes: id from the transaction time stamp, title and text from
 * the transaction's notification texts, icon from the stored setting or the app's icon.
 */
public class PushNotificationBuilder implements NotificationBuilder {
    private final Logger2 logger;
    private final Persistence persistence;
    private final Context context;

    public PushNotificationBuilder(Logger2 logger, Persistence persistence, Context context) {
        this.logger = logger;
        this.persistence = persistence;
        this.context = context;
    }

    @Override
    public NotificationCompat.Builder getNotificationBuilder(TransactionInfo transactionInfo, int icon, String channelId) {
        // setAutoCancel(true) removes the notification when the user taps it.
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(icon)
                .setContentTitle(transactionInfo.subjectNotification)
                .setContentText(transactionInfo.messageNotification)
                .setAutoCancel(true);
    }

    @Override
    public int getNotificationId(TransactionInfo transactionInfo) {
        // Starting value from the clock, narrowed to int.
        int notificationId = (int) System.currentTimeMillis();
        try {
            // Narrowing a long to int keeps the low 32 bits: 4294967297 becomes 1, so different
            // time stamps can share an id.
            notificationId = (int) transactionInfo.timeStamp;
        } catch (Exception e) {
            logger.logWarning(PushNotificationBuilder.class.getSimpleName(), "getNotificationId", e.getMessage(), LogMessagePriority.NOT_IMPORTANT_NOT_URGENT);
        }
        return notificationId;
    }

    @Override
    public int getIcon() {
        // 0 means no icon was set: the app's icon is used, then a system icon.
        int icon = persistence.get("icon_push_notification", 0);
        if (icon == 0) {
            try {
                // Reads the icon resource from the app's own ApplicationInfo; if the package is
                // not found, the icon stays 0.
                icon = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).icon;
            } catch (PackageManager.NameNotFoundException e) {
                icon = 0;
            }
        }
        // Falls back to stat_sys_warning, so the method never returns 0.
        return icon != 0 ? icon : android.R.drawable.stat_sys_warning;
    }
}
