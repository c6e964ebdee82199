/*
 * Exception with a message and an optional cause, which defaults to null.
 */
package com.meltatec.client.android.sdk.core.exceptions

class URLFormatException(message: String, e: Throwable? = null) : Exception(message, e)
