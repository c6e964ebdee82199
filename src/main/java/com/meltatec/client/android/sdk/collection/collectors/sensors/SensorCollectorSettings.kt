/*
 * Abstract sample period and registration delay that sensor collector settings provide.
 */
package com.meltatec.client.android.sdk.collection.collectors.sensors

abstract class SensorCollectorSettings {
    abstract val samplePeriod: Long
    abstract val sensorRegistrationDelay: Int
}
