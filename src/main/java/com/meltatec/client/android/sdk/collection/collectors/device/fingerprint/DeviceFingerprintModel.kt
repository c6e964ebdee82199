/*
 * Holds one build fingerprint string, and toJSONArray sends it to buildStatic under the
 * DeviceFingerprint collector's static field name, which may raise
 * MissingStaticFieldNameException.
 */
package com.meltatec.client.android.sdk.collection.collectors.device.fingerprint

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray

class DeviceFingerprintModel(val fingerprint: String) : StaticCollectionItem() {
    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray = buildStatic(CollectorID.DeviceFingerprint.getStaticFieldName(), fingerprint)

}
