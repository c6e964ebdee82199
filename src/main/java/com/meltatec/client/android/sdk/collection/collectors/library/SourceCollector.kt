/*
 * Supplies a caller-given source string as an on-demand collection item under the device source
 * collector ID and the source feature config key, wrapping it in a new SourceModel on each run.
 */
package com.meltatec.client.android.sdk.collection.collectors.library

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.collectors.OnDemandCollector

internal class SourceCollector(val source: String) : OnDemandCollector<SourceModel>() {
    override fun getCollectorID(): CollectorID = CollectorID.DeviceSource

    override fun getConfigKey(): ConfigKeys = ConfigKeys.enableSourceFeature

    override fun runCollection(): SourceModel = SourceModel(source)

    override fun getFriendlyName(): String = "device_source"
}
