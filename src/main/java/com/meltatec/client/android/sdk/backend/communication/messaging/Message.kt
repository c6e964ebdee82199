package com.meltatec.client.android.sdk.backend.communication.messaging

import com.meltatec.client.android.sdk.backend.CollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * One outgoing unit: the customer session id it belongs to and its data, serialized when sent.
 */
abstract class Message(val customerSessionID: String?) {
    @Throws(MissingStaticFieldNameException::class, JSONException::class)
    abstract fun buildData(): JSONObject
}

/**
 * Collected items by group name (a collector's friendly name, or the static group); each group
 * becomes an array of the items' arrays.
 */
class CollectionMessage(customerSessionID: String?, private val groups: Map<String, Collection<CollectionItem>>) :
    Message(customerSessionID) {
    /**
     * Example: {"static":[[...],[...]]}. A group with no items becomes an empty array.
     */
    override fun buildData(): JSONObject = JSONObject().apply {
        groups.forEach { (name, items) -> put(name, JSONArray().apply { items.forEach { put(it.toJSONArray()) } }) }
    }
}
