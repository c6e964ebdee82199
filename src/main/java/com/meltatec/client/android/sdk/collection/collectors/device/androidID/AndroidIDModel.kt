/*
 * Carries one Android ID string, and toJSONArray passes the AndroidID collector's static field
 * name with that value to buildStatic, which may throw MissingStaticFieldNameException.
 */
package com.meltatec.client.android.sdk.collection.collectors.device.androidID

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray

class AndroidIDModel(val androidID: String) : StaticCollectionItem() {
    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray = buildStatic(CollectorID.AndroidID.getStaticFieldName(), androidID)
}
