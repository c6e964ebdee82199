package com.meltatec.client.android.sdk.backend;

/**
 * Marker interface for listeners of backend events.
 */


public interface IBackendEventListener {

}
