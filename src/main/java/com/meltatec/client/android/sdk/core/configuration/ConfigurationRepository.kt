/*
 * Key-value store of settings: it starts from DEFAULTS, merge overwrites keys from a server JSON
 * object, and the typed getters coerce whatever is stored. Keys absent from the JSON keep their
 * current value.
 */
package com.meltatec.client.android.sdk.core.configuration

import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Settings with built-in defaults, overwritten by the configuration the server sends. Flags that
 * were never set read as false.
 */
class ConfigurationRepository {
    /**
     * Copies DEFAULTS, so merges never alter the shared defaults map.
     */
    private val values = ConcurrentHashMap<String, Any>(DEFAULTS)

    fun merge(configuration: JSONObject) {
        for (key in configuration.keys()) {
            // Values are stored as the JSON yields them, so a key sent as a string is later read
            // as 0 or false by the numeric and boolean getters.
            values[key] = configuration.get(key)
        }
    }

    /**
     * Any Number is accepted and converted, so an Int default and a Long or Double from JSON read
     * alike; 2.9 read through getInt gives 2.
     */
    fun getInt(key: String): Int = (values[key] as? Number)?.toInt() ?: 0
    fun getLong(key: String): Long = (values[key] as? Number)?.toLong() ?: 0L
    fun getDouble(key: String): Double = (values[key] as? Number)?.toDouble() ?: 0.0
    fun getBoolean(key: String): Boolean = values[key] as? Boolean ?: false
    fun getString(key: String): String = values[key]?.toString() ?: ""

    companion object {
        /** Milliseconds between two sends. */
        const val SEND_INTERVAL = "dataSendInterval"

        private val DEFAULTS = mapOf<String, Any>(
            SEND_INTERVAL to 5000,
            "slaveKeepAliveInterval" to 10000L,
            "elementTagValueMaxLength" to 100,
            "touchSizePrecision" to 3,
            "sensorsDecimalPrecisionPoints" to 4,
            "gyroEventsSensorRegistrationDelay" to 20000,
            "orientationEventsSensorRegistrationDelay" to 20000,
            "proximityEventsSensorRegistrationDelay" to 20000,
            "accelerometerEventsSensorRegistrationDelay" to 20000,
            "gyroEventsSamplePeriod" to 0L,
            "orientationEventsSamplePeriod" to 0L,
            "proximityEventsSamplePeriod" to 0L,
            "accelerometerEventsSamplePeriod" to 0L,
            "gyroEventsThreshold" to 0.3,
            "accelerometerEventsThreshold" to 0.3,
            "enableElementValuesMasking" to false,
            "enableGlobalTouchCollectionMode" to false,
            "isMotionAroundTouch" to false,
            "elementValuesMaskingList" to "[]"
        )
    }
}
