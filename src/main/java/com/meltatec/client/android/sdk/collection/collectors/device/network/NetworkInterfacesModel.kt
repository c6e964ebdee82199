/*
 * Serializes a list of network interface descriptions, each already a JSONObject, as one static
 * collection item under the NetworkInterfaces field name.
 */
package com.meltatec.client.android.sdk.collection.collectors.device.network

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray
import org.json.JSONObject

class NetworkInterfacesModel(
        val networkInterfaces: List<JSONObject>
) : StaticCollectionItem() {

    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray {
        // The list is wrapped in a JSONArray so buildStatic receives a single value, and an empty
        // list gives an empty array.
        return buildStatic(CollectorID.NetworkInterfaces.staticFieldName, JSONArray(networkInterfaces))
    }
}
