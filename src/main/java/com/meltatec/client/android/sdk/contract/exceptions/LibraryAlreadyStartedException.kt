package com.meltatec.client.android.sdk.contract.exceptions

/**
 * This exception is thrown when calling [BCClient.Registry.start] while the library has already
 * been started.
 *
 * For instance, making start call one after another without a stop call will result in this
 * exception being thrown.
 *
 * @property message Verbal representation of thrown exception
 * @property cause Throwable instance that is wrapped.
 */
class LibraryAlreadyStartedException(message: String, cause: Throwable? = null) :
    Exception(message, cause)
