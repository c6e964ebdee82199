/*
 * Holds one MAC address string, and toJSONArray passes it to buildStatic under the MACAddress
 * collector's static field name, which may raise MissingStaticFieldNameException.
 */
package com.meltatec.client.android.sdk.collection.collectors.device.macAddress

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray

class MACAddressModel(val macAddress: String) : StaticCollectionItem() {
    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray = buildStatic(CollectorID.MACAddress.getStaticFieldName(), macAddress)
}
