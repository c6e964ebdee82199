package com.meltatec.client.android.sdk.collection.collectors.application;

/**
 * Real-time application location (foreground/background) data.
 */
public enum ApplicationLocation {
    /**
     * Whether the application is in foreground or background.
     */
    FOREGROUND,
    BACKGROUND
}
