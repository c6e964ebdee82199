/*
 * Singleton logger: write drops a record whose severity is below the current level and otherwise
 * prints it under one tag, appending the stack trace when a throwable is given.
 */
package com.meltatec.client.android.sdk.core.logging

/**
 * SDK logger: writes through android.util.Log under one tag, dropping records below the current
 * level (set through MeltaTecClient.setLogLevel).
 */
class Log private constructor() {
    enum class Level(val severity: Int) {
        VERBOSE(android.util.Log.VERBOSE),
        DEBUG(android.util.Log.DEBUG),
        INFO(android.util.Log.INFO),
        WARNING(android.util.Log.WARN),
        ERROR(android.util.Log.ERROR),
        FATAL(android.util.Log.ASSERT)
    }

    @Volatile
    var level: Level = Level.ERROR

    private fun write(level: Level, message: String, t: Throwable? = null) {
        // With the starting ERROR level, debug, info and warning calls are dropped; lowering the
        // level to VERBOSE prints all of them.
        if (level.severity < this.level.severity) return
        android.util.Log.println(level.severity, TAG, if (t == null) message else message + "\n" + android.util.Log.getStackTraceString(t))
    }

    fun debug(message: String) = write(Level.DEBUG, message)
    fun info(message: String) = write(Level.INFO, message)
    fun warning(message: String) = write(Level.WARNING, message)
    fun error(message: String) = write(Level.ERROR, message)
    fun error(message: String, t: Throwable) = write(Level.ERROR, message, t)

    companion object {
        private const val TAG = "MeltaTec"
        private val instance = Log()

        // Gives the getter the JVM name logger, so it does not clash with the explicit getLogger
        // function.
        @get:JvmName("logger")
        val logger: Log
            get() = instance

        fun getLogger(): Log = instance
    }
}
