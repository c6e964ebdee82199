/*
 * Acts as a keep-alive watchdog. scheduleReconnect arms a one-shot task on the shared Timer, and
 * that task marks the port disconnected and reconnects once slaveKeepAliveInterval milliseconds
 * pass. reset cancels the pending task and arms a new one, so each reset pushes the reconnect
 * later. scheduleReconnect must run before the first reset.
 */
package com.meltatec.client.android.sdk.web

import android.os.Handler
import com.meltatec.client.android.sdk.core.logging.Log
import java.util.Timer
import java.util.TimerTask

internal class KeepAliveTimer(internal val webViewConnection: WebViewConnection,
                              internal val handler: Handler,
                              internal val webMessagePortWrapper: WebViewConnection.WebMessagePortWrapper,
                              private val timer: Timer,
                              private val slaveKeepAliveInterval:Long) {
    /**
     * Guards the timer and isTimerCanceled together, so schedule never runs on a cancelled Timer,
     * which would throw IllegalStateException.
     */
    private var timerAccessLock: Any = Any()
    private var isTimerCanceled = false
    private var reconnectSlaveTask: TimerTask? = null

    private fun createReconnectTask(): TimerTask {
        return object : TimerTask() {
            override fun run() {
                // TimerTask runs on the Timer's own thread, and posting moves the reconnect onto
                // the handler's thread.
                handler.post {
                    webMessagePortWrapper.isConnected = false
                    webViewConnection.connect()
                    Log.logger.info("Slave is not available, trying to reconnect.")
                }
            }
        }
    }

    fun reset() {
        reconnectSlaveTask!!.cancel()
        scheduleReconnect(true)
    }

    fun scheduleReconnect(purge: Boolean = false) {
        synchronized(timerAccessLock) {
            if (purge) {
                // Removes cancelled tasks, such as the one reset just cancelled, from the Timer's
                // queue.
                timer.purge()
            }
            if (!isTimerCanceled) {
                this.reconnectSlaveTask = createReconnectTask()
                timer.schedule(this.reconnectSlaveTask, slaveKeepAliveInterval)
            }
        }
    }

    fun stop() {
        synchronized(timerAccessLock) {
            timer.cancel()
            isTimerCanceled = true
        }
    }
}
