/*
 * Records one application foreground or background transition and serializes it as a positional
 * JSON array.
 */
package com.meltatec.client.android.sdk.collection.collectors.application

import com.meltatec.client.android.sdk.backend.CollectionItem
import org.json.JSONArray

internal class ApplicationEventModel(
        val contextID: Int,
        val eventID : Long,
        val timestamp : Long,
        val applicationLocation: ApplicationLocation) : CollectionItem() {
    override fun toJSONArray(): JSONArray {
        val array = JSONArray()
        array.put(contextID)
        array.put(eventID)
        array.put(timestamp)
        // Location goes out as its enum ordinal, so reordering ApplicationLocation constants
        // changes the encoded values.
        array.put(applicationLocation.ordinal)
        return array
    }
}
