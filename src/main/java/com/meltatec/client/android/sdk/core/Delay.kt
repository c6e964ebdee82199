package com.meltatec.client.android.sdk.core

import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class Delay {
    private val executor: Executor = Executors.newSingleThreadScheduledExecutor()
    private var signaler: CountDownLatch? = null

    /**
     * Blocks the calling thread for up to delayMillis; release() from another thread ends the wait
     * early.
     */
    fun milliseconds(delayMillis: Int) {
        // Frees any thread still waiting on a previous latch before replacing it.
        release()
        signaler = CountDownLatch(1)
        (executor as ScheduledExecutorService)
            .schedule(Runnable { release() }, delayMillis.toLong(), TimeUnit.MILLISECONDS)
        try {
            signaler?.await()
        } finally {
            // Cleared even when the wait is interrupted, so a late release() has nothing to count
            // down.
            signaler = null
        }
    }

    fun release() {
        signaler?.countDown()
    }
}
