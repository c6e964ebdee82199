/*
 * Holds a list of sensor names and serializes it as a static collection item under the sensor list
 * collector's static field name.
 */
package com.meltatec.client.android.sdk.collection.collectors.sensors.sensorlist

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException

import org.json.JSONArray

internal class SensorListModel(val sensorList: List<String>) : StaticCollectionItem() {
    /**
     * The annotation declares the exception for Java callers, and nothing here catches it, so it
     * reaches whoever serializes the model.
     */
    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray {
        return buildStatic(
            CollectorID.SensorList.staticFieldName,
            JSONArray(sensorList)
        )
    }
}
