package com.meltatec.client.android.sdk.backend;

/**
 * Called when a new session is started
 *
 */
public interface INewSessionStartedEventListener extends IBackendEventListener{
/**
 * Receives the identifier of the session that has just started.
 */
public abstract void onNewSessionStarted(String newSessionId);
}
