/*
 * Lets core code name the contract exception type without a second class.
 */
package com.meltatec.client.android.sdk.core.exceptions

typealias InvalidOperationException = com.meltatec.client.android.sdk.contract.exceptions.InvalidOperationException
