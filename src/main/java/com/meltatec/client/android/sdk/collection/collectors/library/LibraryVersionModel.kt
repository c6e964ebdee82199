/*
 * Holds one library version string and gives it the JSON array form of a static collection item.
 */
package com.meltatec.client.android.sdk.collection.collectors.library

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray

internal class LibraryVersionModel(val libraryVersion: String) : StaticCollectionItem() {
    val collectorID: CollectorID get() = CollectorID.LibraryVersion

    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray {
        // The key comes from CollectorID.LibraryVersion, not from the instance, so every model
        // serializes under that same field name with only the version string differing.
        return buildStatic(CollectorID.LibraryVersion.staticFieldName, libraryVersion)
    }
}
