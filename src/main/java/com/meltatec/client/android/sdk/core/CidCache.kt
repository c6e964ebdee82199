/*
 * Stores one non-empty string that can be set only once; get returns null until set succeeds.
 */
package com.meltatec.client.android.sdk.core

import com.meltatec.client.android.sdk.core.exceptions.InvalidOperationException

import java.security.InvalidParameterException

class CidCache {
    private var cid : String? = null

    fun get() : String? = cid

    fun set(cid: String){
        if(cid.length == 0)
            throw InvalidParameterException("cid parameter can not be empty")

        // A second set call throws even when it passes the same value, so the first value always
        // stays.
        if(this.cid != null)
            throw InvalidOperationException(String.format("CID is already set to %s and can not be changed", this.cid))
        this.cid = cid
    }
}
