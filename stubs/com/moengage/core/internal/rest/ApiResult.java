/* Stand-in for the marketing SDK (not served): the outcome of a call to its back end. */
package com.moengage.core.internal.rest;

public enum ApiResult {
    SUCCESS,
    FAILURE,
    IO_EXCEPTION,
    SOMETHING_WENT_WRONG
}
