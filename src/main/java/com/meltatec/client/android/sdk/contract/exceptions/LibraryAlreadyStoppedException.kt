package com.meltatec.client.android.sdk.contract.exceptions

/**
 * This exception is thrown when calling [BCClient.Registry.stop] while the library has already
 * been stopped.
 *
 * For instance, making stop call one after another without a start call will result in this
 * exception being thrown. This can also be achieved by calling stop on multiple object references
 * pointing to the same BCClient.Registry object
 *
 * @property message Verbal representation of thrown exception
 * @property cause Throwable instance that is wrapped.
 */
class LibraryAlreadyStoppedException(message: String, cause: Throwable? = null) :
    Exception(message, cause)
