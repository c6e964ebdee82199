package com.meltatec.client.android.sdk.collection

/**
 * Lets a sensor sample through only when the sample period has passed since the last one let
 * through.
 */
internal class SensorGateKeeper {
    /**
     * With the default period of 0, every sample passes. With last 1000, period 50: now 1040 is
     * shut and now 1050 is open.
     */
    fun isOpen(lastSampleMillis: Long, nowMillis: Long, samplePeriodMillis: Long): Boolean =
        nowMillis - lastSampleMillis >= samplePeriodMillis
}
