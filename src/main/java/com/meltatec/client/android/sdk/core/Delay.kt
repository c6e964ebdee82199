/*
 * Blocks the calling thread for a given number of milliseconds on a latch that a scheduled task
 * counts down, while release lets another thread end the current wait early.
 */
package com.meltatec.client.android.sdk.core

import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class Delay {
    private val executor: Executor = Executors.newSingleThreadScheduledExecutor()
    private var signaler: CountDownLatch? = null

    fun milliseconds(delayMillis: Int) {
        // Ending any wait still pending first frees its caller before this call claims the shared
        // latch field.
        release()
        val latch = CountDownLatch(1)
        signaler = latch
        // The task counts down only its own latch, so it cannot cut a later wait short.
        (executor as ScheduledExecutorService)
            .schedule(Runnable { latch.countDown() }, delayMillis.toLong(), TimeUnit.MILLISECONDS)
        try {
            latch.await()
        } finally {
            // Cleared even when await is interrupted.
            signaler = null
        }
    }

    fun release() {
        signaler?.countDown()
    }
}
