/*
 * Supplies the device manufacturer on demand: runCollection reads it from the injected BuildInfo
 * wrapper and wraps it in a DeviceManufacturerModel, whose toJSONArray emits it under the
 * DeviceManufacturer static field name.
 */
package com.meltatec.client.android.sdk.collection.collectors.device.manufacturer

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.collectors.OnDemandCollector
import com.meltatec.client.android.sdk.wrappers.BuildInfo

/**
 * The collector to fetch the device manufacturer from BuildInfo
 */
class DeviceManufacturerCollector(
        private val buildInfo: BuildInfo
) : OnDemandCollector<DeviceManufacturerModel>() {

    override fun getCollectorID(): CollectorID = CollectorID.DeviceManufacturer
    override fun getConfigKey(): ConfigKeys = ConfigKeys.enableDeviceManufacturerFeature
    override fun getFriendlyName(): String = "device_manufacturer"

    /**
     * Reads BuildInfo afresh on every call, and this class keeps no cached result.
     */
    override fun runCollection(): DeviceManufacturerModel {
        return DeviceManufacturerModel(buildInfo.manufacturer)
    }
}
