package com.meltatec.client.android.sdk.contract.exceptions

/**
 * This exception is thrown when [BCClient.Registry.start] or [BCClient.Registry.stop] is invoked
 * and the library has not been initialized yet.
 *
 * Initializing the library is done by [BCClient.Registry.init]call<br>
 *
 * @property message Verbal representation of thrown exception
 * @property cause Throwable instance that is wrapped.

 */
class LibraryNotInitializedException(message: String, cause: Throwable? = null) :
    Exception(message, cause)
