/*
 * Supplies the proximity sensor's sample period and registration delay from the configuration
 * repository, reading them afresh on each access.
 */
package com.meltatec.client.android.sdk.collection.collectors.sensors.proximity

import com.meltatec.client.android.sdk.collection.collectors.sensors.SensorCollectorSettings
import com.meltatec.client.android.sdk.core.configuration.ConfigurationRepository

/**
 * Extends the plain sensor settings base, so no precision or motion-around-touch value is
 * overridden here.
 */
internal class ProximityCollectorSettings(private val configurationRepository: ConfigurationRepository) :
    SensorCollectorSettings() {
    override val samplePeriod: Long
        get() = configurationRepository.getLong("proximityEventsSamplePeriod")

    override val sensorRegistrationDelay: Int
        get() = configurationRepository.getInt("proximityEventsSensorRegistrationDelay")
}
