/*
 * Tracks the foreground state through activity lifecycle callbacks: a counter seeded by the
 * constructor rises on each start and falls on each stop, and the edges from 0 to 1 and from 1 to
 * 0 publish the maximize and minimize event pairs. Resumes are forwarded to the given callback.
 */
package com.meltatec.client.android.sdk.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.meltatec.client.android.sdk.events.ApplicationMaximizedEvent
import com.meltatec.client.android.sdk.events.ApplicationMaximizingEvent
import com.meltatec.client.android.sdk.events.ApplicationMinimizedEvent
import com.meltatec.client.android.sdk.events.ApplicationMinimizingEvent
import com.meltatec.client.android.sdk.techicalServices.events.EventBusService

/**
 * Counts started activities: the first one started posts Maximizing then Maximized, the last one
 * stopped posts Minimizing then Minimized. Each activity coming to the front is handed on.
 */
internal class ForegroundPublisher(
    private val eventBusService: EventBusService,
    private var startedActivities: Int,
    private val onActivityResumed: (Activity) -> Unit
) : Application.ActivityLifecycleCallbacks {
    override fun onActivityStarted(activity: Activity) {
        // The post-increment compares the old count, so with a seed of 0 only the first start
        // publishes; a seed of 1 suppresses it.
        if (startedActivities++ == 0) {
            eventBusService.publish(ApplicationMaximizingEvent())
            eventBusService.publish(ApplicationMaximizedEvent())
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // The positive check keeps a stop without a matching start from driving the count below
        // zero.
        if (startedActivities > 0 && --startedActivities == 0) {
            eventBusService.publish(ApplicationMinimizingEvent())
            eventBusService.publish(ApplicationMinimizedEvent())
        }
    }

    override fun onActivityResumed(activity: Activity) = onActivityResumed.invoke(activity)
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
