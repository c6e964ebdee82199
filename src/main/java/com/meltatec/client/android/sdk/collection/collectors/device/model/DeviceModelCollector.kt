/*
 * Supplies the device model on demand: runCollection copies the model string from the injected
 * BuildInfo wrapper into a DeviceModelModel, whose toJSONArray emits it under the DeviceModel
 * static field name.
 */
package com.meltatec.client.android.sdk.collection.collectors.device.model

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.collectors.OnDemandCollector
import com.meltatec.client.android.sdk.wrappers.BuildInfo

/**
 * The collector to fetch the device model from BuildInfo
 */
class DeviceModelCollector(
        private val buildInfo: BuildInfo
) : OnDemandCollector<DeviceModelModel>() {

    /**
     * This is the same CollectorID that DeviceModelModel uses for its field name.
     */
    override fun getCollectorID(): CollectorID = CollectorID.DeviceModel
    override fun getConfigKey(): ConfigKeys = ConfigKeys.enableDeviceModelFeature
    override fun getFriendlyName(): String = "device_model"

    override fun runCollection(): DeviceModelModel {
        return DeviceModelModel(buildInfo.model)
    }
}
