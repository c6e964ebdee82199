/*
 * Checked exception carrying a single message string and no wrapped cause.
 */
package com.meltatec.client.android.sdk.collection.exceptions

class MissingStaticFieldNameException(message : String) : Exception(message)
