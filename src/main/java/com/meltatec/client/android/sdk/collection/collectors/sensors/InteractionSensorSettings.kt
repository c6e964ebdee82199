package com.meltatec.client.android.sdk.collection.collectors.sensors

/**
 * Settings of a sensor collector whose samples may be tied to interactions.
 */
abstract class InteractionSensorSettings {
    /** Minimum milliseconds between two recorded samples. */
    abstract val samplePeriod: Long
    /**
     * Decimal places for recorded values. The accelerometer reads it from
     * sensorsDecimalPrecisionPoints, which defaults to 4.
     */
    abstract val sensorPrecision: Int
    /** Sampling period requested from the platform, in microseconds. */
    abstract val sensorRegistrationDelay: Int
    /**
     * When true, samples go to the history buffer instead of the collector's own queue.
     */
    abstract val isMotionAroundTouch: Boolean
}
