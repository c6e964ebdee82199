package com.meltatec.client.android.sdk.contract.exceptions

/**
 * Represents an exception that is thrown when an unexpected URL format has been provided for the
 * server address
 *
 * Examples:
 * 1. Null length<br>
 * 2. Invalid URL format<br>
 *
 * @property message Verbal representation of thrown exception
 * @property cause Throwable instance that is wrapped.
 */
class InvalidServerURLFormatException(message: String, cause: Throwable? = null) :
    Exception(message, cause)
