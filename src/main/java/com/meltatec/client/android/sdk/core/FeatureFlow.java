package com.meltatec.client.android.sdk.core;

/**
 * A feature with only start and stop phases.
 */
public interface FeatureFlow {
    /**
     * Start the specific flow feature
     */
    void start();

    /**
     * Stop the specific flow feature.
     */
    void stop();
}
