package com.meltatec.client.android.sdk.collection

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Handler
import com.meltatec.client.android.sdk.core.ApplicationCache

/**
 * Access to the platform sensors.
 */
internal class SensorService(applicationCache: ApplicationCache) {
    /**
     * Throws at construction if the application was not set in the cache.
     */
    private val sensorManager = applicationCache.get().getSystemService(Context.SENSOR_SERVICE) as SensorManager

    /** "name (vendor)" of each sensor of the device. */
    val supportedSensors: List<String>
        get() = sensorManager.getSensorList(Sensor.TYPE_ALL).map { "${it.name} (${it.vendor})" }

    /**
     * @return false when the device has no sensor of the type.
     */
    fun register(listener: SensorEventListener, sensorType: Int, delayMicros: Int, handler: Handler): Boolean {
        // Returns false without registering when the device has no default sensor of this type.
        val sensor = sensorManager.getDefaultSensor(sensorType) ?: return false
        // delayMicros is only a hint to the platform; 20000 µs is about 50 events per second.
        // Callbacks arrive on the handler's thread.
        return sensorManager.registerListener(listener, sensor, delayMicros, handler)
    }

    fun unregister(listener: SensorEventListener) {
        // This unregisters the listener from all sensors at once.
        sensorManager.unregisterListener(listener)
    }
}
