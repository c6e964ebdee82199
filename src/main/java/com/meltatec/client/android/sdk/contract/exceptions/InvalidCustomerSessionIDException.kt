package com.meltatec.client.android.sdk.contract.exceptions

/**
 * This exception is thrown when the given Customer Session ID is invalid.
 * Examples for an invalid Customer Session ID:<br>
 * 1. null or empty string ("")<br>
 * 2. List of invalid characters<br>
 * This exception is not thrown whenever the information provided by the Customer ID is
 * insufficient to enforce a sound detection mechanism
 *
 * @property message Verbal representation of thrown exception
 * @property cause Throwable instance that is wrapped.
 */
class InvalidCustomerSessionIDException(message: String, cause: Throwable? = null) :
    Exception(message, cause)
