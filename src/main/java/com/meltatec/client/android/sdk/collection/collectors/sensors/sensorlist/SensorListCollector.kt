/*
 * Collects, on demand, the names of the sensors that the sensor service reports as supported, and
 * wraps them in a SensorListModel for serialization.
 */
package com.meltatec.client.android.sdk.collection.collectors.sensors.sensorlist

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.SensorService
import com.meltatec.client.android.sdk.collection.collectors.OnDemandCollector

internal class SensorListCollector(private var sensorService: SensorService) :
    OnDemandCollector<SensorListModel>() {
    override fun getConfigKey(): ConfigKeys = ConfigKeys.isSensorList

    /**
     * Each run reads supportedSensors again, so the model holds the service's list as of the call.
     */
    override fun runCollection(): SensorListModel {
        return SensorListModel(sensorService.supportedSensors)
    }

    override fun getFriendlyName(): String = "sensor_list"
    override fun getCollectorID(): CollectorID = CollectorID.SensorList
}
