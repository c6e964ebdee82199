/*
 * Holds one hardware string, and toJSONArray sends it to buildStatic under the DeviceHardware
 * collector's static field name, which may raise MissingStaticFieldNameException.
 */
package com.meltatec.client.android.sdk.collection.collectors.device.hardware

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray

class DeviceHardwareModel(val hardware: String) : StaticCollectionItem() {
    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray = buildStatic(CollectorID.DeviceHardware.getStaticFieldName(), hardware)
}
