/*
 * Public settings for the push alert screen: the approve label and notification icon resolve
 * through the base class's override-then-persistence lookup, while the four deprecated server
 * response code strings are plain fields with no persisted fallback and stay null until set.
 */
package net.teldalix.did.push_auth.alert;

import android.content.Context;

@SuppressWarnings("WeakerAccess")
public class PushAlertViewProperties extends PushAlertPropertiesBase {

    public PushAlertViewProperties(Context context) {
        super(context);
    }

    /**
     * Returns the value given to setApprove when there is one, otherwise the persisted label that
     * PushAlertActivity also reads, or the placeholder.
     */
    public String getApprove() {
        return getStringProperty(approve, "push_alert_approve_button_text", "<PushAlertViewProperties.APPROVE>");
    }

    public Integer getNotificationIconResource() {
        // Returns 0 when no override is set and the store yields the default.
        return getIntegerProperty(notificationIconResource, "icon_push_alert_notification", 0);
    }

    @Deprecated
    public String getServerResponseCode1020() {
        return serverResponseCode1020;
    }

    @Deprecated
    public String getServerResponseCode96() {
        return serverResponseCode96;
    }

    @Deprecated
    public String getServerResponseCode98() {
        return serverResponseCode98;
    }

    @Deprecated
    public String getServerResponseCode99() {
        return serverResponseCode99;
    }

    /**
     * Only the in-memory field changes; nothing is written to persistence here.
     */
    public void setApprove(String approve) {
        this.approve = approve;
    }

    public void setNotificationIconResource(Integer notificationIconResource) {
        this.notificationIconResource = notificationIconResource;
    }

    @Deprecated
    public void setServerResponseCode1020(String serverResponseCode1020) {
        this.serverResponseCode1020 = serverResponseCode1020;
    }

    @Deprecated
    public void setServerResponseCode96(String serverResponseCode96) {
        this.serverResponseCode96 = serverResponseCode96;
    }

    @Deprecated
    public void setServerResponseCode98(String serverResponseCode98) {
        this.serverResponseCode98 = serverResponseCode98;
    }

    @Deprecated
    public void setServerResponseCode99(String serverResponseCode99) {
        this.serverResponseCode99 = serverResponseCode99;
    }
}
