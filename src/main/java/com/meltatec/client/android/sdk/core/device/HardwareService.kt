/*
 * Reads device hardware facts: the processor count from the runtime and total memory from
 * ActivityManager. RAM needs the application set in ApplicationCache, because get throws
 * otherwise.
 */
package com.meltatec.client.android.sdk.core.device

import android.app.ActivityManager
import android.content.Context
import com.meltatec.client.android.sdk.core.ApplicationCache

class HardwareService(private val applicationCache: ApplicationCache) {
    fun numberOfCores(): Int = Runtime.getRuntime().availableProcessors()

    /** Total memory in bytes. */
    val RAM: Long
        get() {
            val memoryInfo = ActivityManager.MemoryInfo()
            (applicationCache.get().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memoryInfo)
            return memoryInfo.totalMem
        }
}
