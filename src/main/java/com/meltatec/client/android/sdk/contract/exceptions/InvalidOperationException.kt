package com.meltatec.client.android.sdk.contract.exceptions

/**
 * Represents an exception that is thrown when an unexpected operation has been attempted
 *
 * @property message Verbal representation of thrown exception
 * @property cause Throwable instance that is wrapped.
 */
class InvalidOperationException(message: String, cause: Throwable? = null) :
    Exception(message, cause)
