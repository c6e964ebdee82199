/*
 * Keeps the last Activity passed to set behind a weak reference, so the cache never keeps it
 * alive.
 */
package com.meltatec.client.android.sdk.core

import android.app.Activity

import java.lang.ref.WeakReference

class ActivityCache {

    /**
     * Null until set is called; afterwards get can still return null once the Activity is
     * collected.
     */
    private var activity: WeakReference<Activity>? = null

    fun get() : Activity? = activity?.get()

    fun set(activity: Activity) {
        this.activity = WeakReference(activity)
    }
}
