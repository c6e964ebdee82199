/*
 * Carries one element event and serializes it as a positional JSON array, writing its enum fields
 * as ordinals.
 */
package com.meltatec.client.android.sdk.collection.collectors.elements

import com.meltatec.client.android.sdk.backend.CollectionItem
import org.json.JSONArray

class ElementEventModel(val contextID: Int,
                        val eventID: Long,
                        val timestamp: Long,
                        val type: ElementEventType,
                        val hash: Int,
                        val isTrusted: IsTrusted,
                        val length: Int,
                        val elementValue: String
):
    CollectionItem() {

    /**
     * The position of each value in the array matters to its readers. isTrusted is written before
     * hash, which differs from the constructor order. Reordering the ElementEventType or IsTrusted
     * constants changes the numbers emitted.
     */
    override fun toJSONArray(): JSONArray =
            JSONArray().apply {
                put(contextID)
                put(eventID)
                put(timestamp)
                put(type.ordinal)
                put(isTrusted.ordinal)
                put(hash)
                put(length)
                put(elementValue)
                put(-1)
            }
}
