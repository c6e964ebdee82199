package net.teldalix.did.face_auth.builders;

import androidx.core.app.NotificationCompat;

import net.teldalix.did.common.transaction.TransactionInfo;

/**
 * Builds the face notifications: the builder, its id and its small icon.
 */
public interface NotificationBuilder {
    NotificationCompat.Builder getNotificationBuilder(TransactionInfo transactionInfo, int icon, String channelId);

    /**
     * A notification posted with an id already shown replaces the earlier one.
     */
    int getNotificationId(TransactionInfo transactionInfo);

    int getIcon();
}
