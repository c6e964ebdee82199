/*
 * Returns the JVM's current default locale, read anew on each access.
 */
package com.meltatec.client.android.sdk.wrappers

internal class Locale {
    val default: java.util.Locale
        get() = java.util.Locale.getDefault()
}
