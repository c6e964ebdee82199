/*
 * Gathers the default display's size in pixels and its x and y density on demand, switched on by
 * the display config key.
 */
package com.meltatec.client.android.sdk.collection.collectors.hardware

import android.content.Context.WINDOW_SERVICE
import android.view.WindowManager
import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.collectors.OnDemandCollector
import com.meltatec.client.android.sdk.core.ApplicationCache
import com.meltatec.client.android.sdk.wrappers.DisplayMetricsFactory

class DisplayCollector(
    applicationCache: ApplicationCache,
    private val metricsFactory: DisplayMetricsFactory
) : OnDemandCollector<DisplayModel>() {

    /**
     * Looked up once at construction, so a context that returns another service type fails here
     * with a ClassCastException, not at collection time.
     */
    private val windowManager = applicationCache.get().getSystemService(WINDOW_SERVICE) as WindowManager

    override fun getCollectorID(): CollectorID = CollectorID.Display

    override fun getConfigKey() = ConfigKeys.enableDisplayFeature

    override fun getFriendlyName() = "display"

    override fun runCollection() = windowManager.defaultDisplay.run {
        // Each run makes a fresh metrics object, and getMetrics fills it in place, so it must
        // exist before that call.
        val displayMetrics = metricsFactory.createMetrics()
        getMetrics(displayMetrics)

        DisplayModel(-1, displayMetrics.widthPixels, displayMetrics.heightPixels, displayMetrics.xdpi, displayMetrics.ydpi)
    }
}
