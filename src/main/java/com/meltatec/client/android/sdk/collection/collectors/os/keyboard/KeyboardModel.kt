/*
 * Holds a list of keyboard names and serializes the whole list as one value: the list is wrapped
 * in a JSONArray, then passed to buildStatic under the Keyboards static field name.
 */
package com.meltatec.client.android.sdk.collection.collectors.os.keyboard

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray

internal class KeyboardModel(val keyboardList: List<String>) : StaticCollectionItem() {
    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray = buildStatic(CollectorID.Keyboards.staticFieldName, JSONArray(keyboardList))
}
