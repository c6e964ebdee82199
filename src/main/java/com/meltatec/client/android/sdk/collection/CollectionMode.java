package com.meltatec.client.android.sdk.collection;

/**
 * Listener modes.
 */
public enum CollectionMode {

    /**
     * All events for this listener are collected at requested times.
     */
    Continuous,

    /**
     * Collected only once for this application instance.
     */
    OncePerSession,

    /**
     * Collected multiple times for this application instance.
     * Note that this mode is to be used for collecting data while certain activities and/or components are active and inactive,
     * start() must be called before data collection of the activity/component, and finish() must be called after finishing this specific activity/component data-collection.
     * Only ONE instance of a Collector with this mode can be active at any time for a single MeltaTecClient instance.
     */
    ContinuousPerSession
}
