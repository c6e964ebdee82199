/*
 * Reads Android system properties by reflection on the android.os.SystemProperties class, which is
 * looked up once per instance at construction; every later read returns null instead of throwing.
 */
package com.meltatec.client.android.sdk.wrappers

import com.meltatec.client.android.sdk.core.logging.Log

internal class SystemProperties {
    private var systemProperties: Class<*>? = null

    /**
     * If the class is not found, the warning is logged and the field stays null, so get always
     * returns null.
     */
    init {
        try {
            systemProperties = Class.forName("android.os.SystemProperties")
        } catch (e: ClassNotFoundException) {
            Log.logger.warning(e.toString())
        }
    }

    fun get(key: String): String? {
        var value: String? = null
        try {
            // Looked up on each call; the receiver passed to invoke is ignored because get is
            // static.
            val get = systemProperties?.getMethod("get", String::class.java)
            if (get != null) {
                value = get.invoke(systemProperties, key) as String
            }
        } catch (e: Exception) {
            Log.logger.warning(e.toString())
        }
        return value
    }
}
