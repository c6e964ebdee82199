/*
 * Reports the device's processor core count on demand, switched on by the cores config key and
 * tagged with the DeviceCores collector ID.
 */
package com.meltatec.client.android.sdk.collection.collectors.hardware

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.collectors.OnDemandCollector
import com.meltatec.client.android.sdk.core.device.HardwareService

class DeviceCoresCollector(private val hardwareService: HardwareService) :
    OnDemandCollector<DeviceCoresModel>() {

    override fun getCollectorID(): CollectorID = CollectorID.DeviceCores

    override fun getConfigKey() = ConfigKeys.enableCoresFeature

    override fun getFriendlyName() = "cores"

    /**
     * Each run asks the hardware service afresh, and nothing is kept between runs.
     */
    override fun runCollection() = DeviceCoresModel(hardwareService.numberOfCores())
}
