package com.meltatec.client.android.sdk.core

import android.os.SystemClock
import java.math.BigDecimal
import java.math.RoundingMode

class Utils {
    fun currentTimeMillis(): Long = System.currentTimeMillis()

    /**
     * Cuts the value after the given number of decimal digits (no rounding).
     */
    fun truncate(value: Double, digits: Int): Double =
        BigDecimal.valueOf(value).setScale(digits, RoundingMode.DOWN).toDouble()

    /**
     * Sensor event timestamps count nanoseconds since boot; returns epoch milliseconds.
     */
    fun upTimeToEpoch(sensorTimestampNanos: Long): Long =
        System.currentTimeMillis() + (sensorTimestampNanos - SystemClock.elapsedRealtimeNanos()) / 1_000_000
}
