/*
 * Checked exception that carries only a message and wraps no cause.
 */
package com.meltatec.client.android.sdk.collection.exceptions

class CollectorNotFoundException(message : String) : Exception(message)
