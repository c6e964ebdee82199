/*
 * Enumerates broadcast actions, each carrying the intent action string that getValue returns.
 */
package net.teldalix.did.common.broadcast;

public enum BroadcastAction {
    UPDATE_DEVICE_INFORMATION("updateDevice")
    ;

    private String value;

    BroadcastAction(String action) {
        value = action;
    }

    public String getValue() {
        return value;
    }

}
