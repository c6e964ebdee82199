/*
 * Holds the host Application in a volatile field so any thread sees it once set; get throws before
 * set, while tryGet returns null.
 */
package com.meltatec.client.android.sdk.core

import android.app.Application

class ApplicationCache {
    @Volatile
    private var application: Application? = null

    /**
     * Throws if no application was set.
     */
    fun get(): Application = application ?: throw IllegalStateException("Application is not set")

    fun tryGet(): Application? = application

    fun set(application: Application) {
        this.application = application
    }
}
