/*
 * Posts registration and authentication notifications from a TransactionInfo;
 * setNotificationChannel takes the system NotificationManager.
 */
package net.teldalix.did.face_auth;

import android.app.NotificationManager;

import net.teldalix.did.common.transaction.TransactionInfo;

/**
 * Posts the face registration and authentication notifications.
 */
public interface PushNotifier {
    void sendRegistrationNotification(TransactionInfo transactionInfo);

    void sendAuthenticationNotification(TransactionInfo transactionInfo);

    void setNotificationChannel(NotificationManager notificationManager);
}
