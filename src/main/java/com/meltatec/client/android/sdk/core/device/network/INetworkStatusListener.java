/*
 * Declares a callback that receives a NetworkStatusChanged whenever one is delivered.
 */
package com.meltatec.client.android.sdk.core.device.network;

public interface INetworkStatusListener {
    void handleNetworkChange(NetworkStatusChanged networkStatusChanged);
}
