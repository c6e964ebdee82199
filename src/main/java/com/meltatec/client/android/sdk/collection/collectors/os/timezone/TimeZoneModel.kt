/*
 * Serializes the offset in minutes as a static pair under the Timezone collector's field name; an
 * offset of 90 gives [name, 90].
 */
package com.meltatec.client.android.sdk.collection.collectors.os.timezone

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import org.json.JSONArray

/**
 * Static item: the offset from UTC in minutes.
 */
internal class TimeZoneModel(val offsetMinutes: Int) : StaticCollectionItem() {
    override fun toJSONArray(): JSONArray = buildStatic(CollectorID.Timezone.staticFieldName, offsetMinutes)
}
