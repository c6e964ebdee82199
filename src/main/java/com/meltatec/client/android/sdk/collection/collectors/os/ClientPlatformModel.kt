/*
 * Carries one platform label, as built by ClientPlatformCollector, and serializes it via
 * buildStatic under the static field name of CollectorID.ClientPlatform, declaring
 * MissingStaticFieldNameException for that step.
 */
package com.meltatec.client.android.sdk.collection.collectors.os

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray

internal class ClientPlatformModel(val platform: String) : StaticCollectionItem() {
    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray = buildStatic(CollectorID.ClientPlatform.staticFieldName, platform)
}
