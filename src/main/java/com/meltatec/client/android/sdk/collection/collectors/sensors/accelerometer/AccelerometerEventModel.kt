/*
 * An accelerometer sample as a flat six-element JSON array in the order its fields are declared.
 */
package com.meltatec.client.android.sdk.collection.collectors.sensors.accelerometer

import com.meltatec.client.android.sdk.backend.CollectionItem
import org.json.JSONArray

/**
 * [contextID, eventID, timestamp, x, y, z]
 */
internal class AccelerometerEventModel(
    val contextID: Int,
    val eventID: Long,
    val timestamp: Long,
    val x: Double,
    val y: Double,
    val z: Double
) : CollectionItem() {
    /**
     * Each put appends, so reordering these calls changes the array's layout.
     */
    override fun toJSONArray(): JSONArray =
        JSONArray().put(contextID).put(eventID).put(timestamp).put(x).put(y).put(z)
}
