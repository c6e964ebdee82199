package com.meltatec.client.android.sdk.contract.exceptions

/**
 * Represents an exception that is thrown when an operation could not be executed.
 *
 * @property message Verbal representation of thrown exception
 * @property cause Throwable instance that is wrapped.
 * */
class OperationFailedException(message: String, cause: Throwable? = null) :
    Exception(message, cause)
