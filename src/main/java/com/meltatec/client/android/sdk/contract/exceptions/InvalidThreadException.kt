package com.meltatec.client.android.sdk.contract.exceptions

/**
 * This exception is thrown whenever an invocation of method is invoked from the wrong thread.
 *
 * @property message Verbal representation of thrown exception
 * @property cause Throwable instance that is wrapped.
 */
class InvalidThreadException(message: String, cause: Throwable? = null) : Exception(message, cause)
