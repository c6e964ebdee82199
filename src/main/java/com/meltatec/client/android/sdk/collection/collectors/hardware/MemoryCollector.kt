package com.meltatec.client.android.sdk.collection.collectors.hardware

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.collectors.OnDemandCollector
import com.meltatec.client.android.sdk.core.device.HardwareService
import kotlin.math.ceil
import kotlin.math.ln
import kotlin.math.pow

class MemoryCollector(private val hardwareService: HardwareService) :
    OnDemandCollector<DeviceMemoryModel>() {

    override val collectorID: CollectorID
        get() = CollectorID.DeviceMemory

    override val configKey = ConfigKeys.enableMemoryFeature

    override val friendlyName = "device_memory"

    override fun runCollection(): DeviceMemoryModel {
        val ram = hardwareService.RAM
        // Round up to the next power of two, then scale down by 1024^2
        val memory = if (ram < 0) 0.0 else
            2.0.pow(ceil(ln(ram.toDouble()) / ln(2.0)))
                .div(1024.0.pow(2.0))

        return DeviceMemoryModel(memory)
    }
}
