/*
 * Event carrying one immutable flag, fixed at construction, telling whether the loaded
 * configuration enables the SDK.
 */
package com.meltatec.client.android.sdk.events;

public final class ConfigurationLoadedEvent implements IEvent {

    private final boolean isSDKEnabled;

    public ConfigurationLoadedEvent(boolean isSDKEnable) {
        this.isSDKEnabled = isSDKEnable;
    }

    public boolean isSDKEnabled() {
        return isSDKEnabled;
    }
}
