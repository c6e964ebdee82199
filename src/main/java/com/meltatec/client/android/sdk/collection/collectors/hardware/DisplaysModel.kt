/*
 * Wraps a list of display JSON objects as a static collection item, written out under the Displays
 * collector's static field name.
 */
package com.meltatec.client.android.sdk.collection.collectors.hardware

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray
import org.json.JSONObject

class DisplaysModel(val displays: List<JSONObject>) : StaticCollectionItem() {

    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray {
        // The list becomes a JSONArray in its own order.
        return buildStatic(CollectorID.Displays.staticFieldName, JSONArray(displays))
    }
}
