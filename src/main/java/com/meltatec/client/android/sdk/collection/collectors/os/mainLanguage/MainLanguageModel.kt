/*
 * Holds one language string and passes it directly to buildStatic under the MainLanguage static
 * field name, not wrapped in a JSONArray.
 */
package com.meltatec.client.android.sdk.collection.collectors.os.mainLanguage

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray

internal class MainLanguageModel(val mainLanguage : String) : StaticCollectionItem() {
    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray = buildStatic(CollectorID.MainLanguage.staticFieldName, mainLanguage)
}
