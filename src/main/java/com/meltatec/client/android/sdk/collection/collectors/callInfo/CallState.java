package com.meltatec.client.android.sdk.collection.collectors.callInfo;

/**
 * Real-time Call State data.
 */
public enum CallState {
    /**
     * Values describe the phone's call state as seen by the call info collector.
     */
    IDLE,       //the phone does not have any calls.
    RINGING,    //incoming call.
    IN_CALL     //active call.
}
