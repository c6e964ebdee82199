package net.teldalix.did.push_auth.alert.listener;

/**
 * Told when the shown push alert is seen and when it is approved.
 */
public interface PushAlertStatusListener {
    void onSeenPushAlert();

    /**
     * Approval is reported on its own, apart from the seen event.
     */
    void onAprovePushAlert();
}
