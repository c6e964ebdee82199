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
     * Resolved once at construction, so the application cache must already hold a context when
     * this collector is created.
     */
    private val windowManager = applicationCache.get().getSystemService(WINDOW_SERVICE) as WindowManager

    override val collectorID: CollectorID
        get() = CollectorID.Display

    override val configKey = ConfigKeys.enableDisplayFeature

    override val friendlyName = "display"

    /**
     * Display metrics are read from the default display only.
     */
    override fun runCollection() = windowManager.defaultDisplay.run {
        val displayMetrics = metricsFactory.createMetrics()
        // getMetrics fills the factory-created object in place, so the fields below are read only
        // after this call.
        getMetrics(displayMetrics)

        DisplayModel(
            displayId = -1,
            width = displayMetrics.widthPixels,
            height = displayMetrics.heightPixels,
            xDPI = displayMetrics.xdpi,
            yDPI = displayMetrics.ydpi,
        )
    }
}
