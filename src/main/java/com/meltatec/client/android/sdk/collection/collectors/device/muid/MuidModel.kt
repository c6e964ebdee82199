/*
 * Carries a MUID string as a static collection item, serialized through buildStatic under the
 * field name that CollectorID.MUID declares.
 */
package com.meltatec.client.android.sdk.collection.collectors.device.muid

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray

class MuidModel(
        val muid: String
) : StaticCollectionItem() {

    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray {
        // The string is passed as is, with no formatting or validation here.
        return buildStatic(CollectorID.MUID.staticFieldName, muid)
    }

}
