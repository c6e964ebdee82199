/*
 * Reads the hardware name on demand. runCollection wraps buildInfo.hardware in a
 * DeviceHardwareModel, and the ID, friendly name and config key bind this collector to the
 * DeviceHardware entry and the enableDeviceHardwareFeature setting.
 */
package com.meltatec.client.android.sdk.collection.collectors.device.hardware

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.collectors.OnDemandCollector
import com.meltatec.client.android.sdk.wrappers.BuildInfo

internal class DeviceHardwareCollector(private val buildInfo: BuildInfo) : OnDemandCollector<DeviceHardwareModel>() {
    override fun getCollectorID() = CollectorID.DeviceHardware

    override fun getFriendlyName() = "device_hardware"

    override fun getConfigKey() = ConfigKeys.enableDeviceHardwareFeature

    override fun runCollection(): DeviceHardwareModel = DeviceHardwareModel(buildInfo.hardware)
}
