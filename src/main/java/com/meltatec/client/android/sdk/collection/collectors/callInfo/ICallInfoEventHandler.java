package com.meltatec.client.android.sdk.collection.collectors.callInfo;

/**
 * An interface for the CallInfo
 */
public interface ICallInfoEventHandler {

    /**
     * Receives each new call state observed by the call info collector.
     */
    void handleMessage(CallState state);
}
