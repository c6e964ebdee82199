/*
 * Serializes the collected product string as a static collection item, keyed by the static field
 * name attached to CollectorID.DeviceProduct.
 */
package com.meltatec.client.android.sdk.collection.collectors.device.product

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray

class DeviceProductModel(val product: String):
    StaticCollectionItem() {

    /**
     * The annotation declares MissingStaticFieldNameException, so Java callers of toJSONArray must
     * handle it.
     */
    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray =
            buildStatic(CollectorID.DeviceProduct.staticFieldName, product)
}
