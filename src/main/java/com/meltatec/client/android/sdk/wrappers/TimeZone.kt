package com.meltatec.client.android.sdk.wrappers

/**
 * Gives the wrapped time zone's UTC offset, in milliseconds, at a given instant.
 */
internal class TimeZone(private val timeZone: java.util.TimeZone) {
    fun getOffset(date: Long): Int = timeZone.getOffset(date)
}
