/*
 * Supplies gyroscope sampling settings by reading each value from the configuration repository on
 * every property access, so a changed setting is seen on the next read rather than cached here.
 */
package com.meltatec.client.android.sdk.collection.collectors.sensors.gyroscope

import com.meltatec.client.android.sdk.collection.collectors.sensors.InteractionSensorSettings
import com.meltatec.client.android.sdk.core.configuration.ConfigurationRepository

internal class GyroscopeCollectorSettings(
    private val configurationRepository: ConfigurationRepository
) : InteractionSensorSettings() {
    override val samplePeriod: Long
        get() = configurationRepository.getLong("gyroEventsSamplePeriod")
    /**
     * Unlike the other keys here, this key has no gyro prefix.
     */
    override val sensorPrecision: Int
        get() = configurationRepository.getInt("sensorsDecimalPrecisionPoints")
    override val sensorRegistrationDelay: Int
        get() = configurationRepository.getInt("gyroEventsSensorRegistrationDelay")
    override val isMotionAroundTouch: Boolean
        get() = configurationRepository.getBoolean("isMotionAroundTouch")
    /**
     * Not part of the inherited settings, so only callers holding this concrete type can read it.
     */
    val threshold: Double
        get() = configurationRepository.getDouble("gyroEventsThreshold")
}
