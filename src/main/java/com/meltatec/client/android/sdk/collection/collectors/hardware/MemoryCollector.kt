package com.meltatec.client.android.sdk.collection.collectors.hardware

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.collectors.OnDemandCollector
import com.meltatec.client.android.sdk.core.device.HardwareService
import kotlin.math.pow

class MemoryCollector(private val hardwareService: HardwareService) :
    OnDemandCollector<DeviceMemoryModel>() {

    override fun getCollectorID(): CollectorID = CollectorID.DeviceMemory

    override fun getConfigKey() = ConfigKeys.enableMemoryFeature

    override fun getFriendlyName() = "device_memory"

    override fun runCollection(): DeviceMemoryModel {
        val ram = hardwareService.RAM
        // Round up to the next power of two, then scale down by 1024^2
        // (integer exponent: the floating-point logarithm lifts some exact powers of two a step)
        val memory = if (ram <= 0) 0.0 else
            2.0.pow(64 - java.lang.Long.numberOfLeadingZeros(ram - 1))
                .div(1024.0.pow(2.0))

        return DeviceMemoryModel(memory)
    }
}
