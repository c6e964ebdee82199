package com.meltatec.client.android.sdk.backend;

/**
 * Listener notified when a configuration has been loaded.
 */

public interface IConfigurationLoadedEventListener extends IBackendEventListener{
    /**
     * Called when a configuration has been loaded
     */
    public abstract void onConfigurationLoaded(boolean isActive);

}
