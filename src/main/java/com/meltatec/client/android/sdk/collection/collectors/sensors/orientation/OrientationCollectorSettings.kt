/*
 * Supplies orientation sensor sampling settings to the interaction sensor base class by reading
 * keys from the configuration repository. Each property is a getter, so the repository is queried
 * on every access and later configuration changes are picked up.
 */
package com.meltatec.client.android.sdk.collection.collectors.sensors.orientation

import com.meltatec.client.android.sdk.collection.collectors.sensors.InteractionSensorSettings
import com.meltatec.client.android.sdk.core.configuration.ConfigurationRepository

internal class OrientationCollectorSettings(private val configurationRepository: ConfigurationRepository) :
    InteractionSensorSettings() {
    override val samplePeriod: Long
        get() = configurationRepository.getLong("orientationEventsSamplePeriod")

    /**
     * Precision comes from a key shared across sensors, unlike the orientation-specific period and
     * delay keys.
     */
    override val sensorPrecision: Int
        get() = configurationRepository.getInt("sensorsDecimalPrecisionPoints")

    override val sensorRegistrationDelay: Int
        get() = configurationRepository.getInt("orientationEventsSensorRegistrationDelay")

    override val isMotionAroundTouch: Boolean
        get() = configurationRepository.getBoolean("isMotionAroundTouch")
}
