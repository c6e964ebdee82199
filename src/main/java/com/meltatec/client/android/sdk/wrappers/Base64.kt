/*
 * Thin instance wrappers around android.util.Base64 decode and encode calls, so callers can use an
 * injectable object instead of the static API.
 */
package com.meltatec.client.android.sdk.wrappers

internal class Base64 {
    fun decode(data: ByteArray, flags: Int): ByteArray {
        return android.util.Base64.decode(data, flags)
    }

    fun encode(data: ByteArray, flags: Int): ByteArray {
        return android.util.Base64.encode(data, flags)
    }

    fun encodeToString(input: ByteArray, flags: Int): String {
        return android.util.Base64.encodeToString(input, flags)
    }
}
