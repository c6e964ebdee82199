/*
 * Reads the device's product string from the BuildInfo wrapper whenever collection runs and wraps
 * it in a DeviceProductModel. The collector is switched on by enableDeviceProductFeature and is
 * identified by CollectorID.DeviceProduct, which the model also uses for its field name.
 */
package com.meltatec.client.android.sdk.collection.collectors.device.product

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.collectors.OnDemandCollector
import com.meltatec.client.android.sdk.wrappers.BuildInfo

class DeviceProductCollector(private val buildInfo: BuildInfo) : OnDemandCollector<DeviceProductModel>() {

    override fun getConfigKey(): ConfigKeys = ConfigKeys.enableDeviceProductFeature
    override fun getFriendlyName(): String = "device_product"

    override fun getCollectorID(): CollectorID = CollectorID.DeviceProduct

    override fun runCollection() = DeviceProductModel(buildInfo.product)
}
