/*
 * Wraps one source string and serializes it through buildStatic under the static field name of
 * CollectorID.DeviceSource, so the output pairs that field name with the stored value.
 */
package com.meltatec.client.android.sdk.collection.collectors.library

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray

internal class SourceModel(val source: String) : StaticCollectionItem() {
    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray = buildStatic(CollectorID.DeviceSource.staticFieldName, source)
}
