/*
 * Unchecked exception that carries only a message, with no cause.
 */
package com.meltatec.client.android.sdk.core.exceptions

class PermissionException: RuntimeException {
    constructor(message: String) : super(message)
}
