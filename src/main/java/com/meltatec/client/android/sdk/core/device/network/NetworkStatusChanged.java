/*
 * Immutable value carrying one connected flag, which is set in the constructor and only read
 * afterwards.
 */
package com.meltatec.client.android.sdk.core.device.network;

public final class NetworkStatusChanged {
    private final boolean isConnected;

    public NetworkStatusChanged(final boolean isConnected) {
        this.isConnected = isConnected;
    }

    public final boolean isConnected() {
        return isConnected;
    }
}
