/*
 * Holds one collected manufacturer string and serializes it as a static item, pairing it with the
 * field name that CollectorID.DeviceManufacturer declares.
 */
package com.meltatec.client.android.sdk.collection.collectors.device.manufacturer

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray

class DeviceManufacturerModel(
        val manufacturer: String
) : StaticCollectionItem() {

    /**
     * Lets Java callers see that serialization may throw MissingStaticFieldNameException.
     */
    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray {
        return buildStatic(CollectorID.DeviceManufacturer.staticFieldName, manufacturer)
    }
}
