/*
 * Declares start/stop control, one settable and clearable listener, and an availability query.
 */
package com.meltatec.client.android.sdk.core.device.network;

public interface INetworkDetector {
    void start();

    void stop();

    void setListener(INetworkStatusListener listener);

    boolean isNetworkAvailable();

    void clearListener();
}
