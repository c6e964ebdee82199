package com.meltatec.client.android.sdk.contract.exceptions

/**
 * Represents an exception that is thrown when the object's state is not suitable to execute the
 * function.
 *
 * Examples:
 * 1. Calling [com.meltatec.client.android.sdk.contract.Registry.stop] before the Registry has
 * started. For more information please see [com.meltatec.client.android.sdk.contract.Registry.start]
 * 2. Multiple sequential calls to [com.meltatec.client.android.sdk.contract.Registry.stop]. This can
 * also be achieved by calling stop on multiple object references pointing to the same
 * [com.meltatec.client.android.sdk.contract.Registry] object.
 *
 * @property message Verbal representation of thrown exception
 * @property cause Throwable instance that is wrapped.
 */
class InvalidStateException(message: String, cause: Throwable? = null) : Exception(message, cause)
