package com.meltatec.client.android.sdk.collection.collectors.application;

/**
 * Real-time application installation state data.
 */
public enum ApplicationInstallationState {
    /**
     * Installation states reported by the application collectors.
     */
    INSTALLED,
    UNINSTALLED
}
