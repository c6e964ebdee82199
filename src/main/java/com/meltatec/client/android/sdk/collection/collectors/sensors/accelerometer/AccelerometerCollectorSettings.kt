/*
 * Accelerometer settings read from the configuration repository on each access, so a merged server
 * configuration takes effect on the next read without rebuilding this object.
 */
package com.meltatec.client.android.sdk.collection.collectors.sensors.accelerometer

import com.meltatec.client.android.sdk.collection.collectors.sensors.InteractionSensorSettings
import com.meltatec.client.android.sdk.core.configuration.ConfigurationRepository

internal class AccelerometerCollectorSettings(
    private val configurationRepository: ConfigurationRepository
) : InteractionSensorSettings() {
    /**
     * The default of 0 lets every accelerometer event through the gatekeeper.
     */
    override val samplePeriod: Long
        get() = configurationRepository.getLong("accelerometerEventsSamplePeriod")
    override val sensorPrecision: Int
        get() = configurationRepository.getInt("sensorsDecimalPrecisionPoints")
    /**
     * Defaults to 20000 microseconds, which is passed to the platform at registration.
     */
    override val sensorRegistrationDelay: Int
        get() = configurationRepository.getInt("accelerometerEventsSensorRegistrationDelay")
    override val isMotionAroundTouch: Boolean
        get() = configurationRepository.getBoolean("isMotionAroundTouch")
    val threshold: Double
        get() = configurationRepository.getDouble("accelerometerEventsThreshold")
}
