/*
 * Static SIM item whose value is a four-element array nested inside the name and value pair, as in
 * [fieldName, [operator, mcc, mnc, region]].
 */
package com.meltatec.client.android.sdk.collection.collectors.simData

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import org.json.JSONArray

/**
 * Static item: [operatorName, mcc, mnc, regionCode] under the SimData field name.
 */
class SimDataModel(val operatorName: String?, val mcc: Int, val mnc: Int, val regionCode: String?) : StaticCollectionItem() {
    override fun toJSONArray(): JSONArray = buildStatic(
        CollectorID.SimData.staticFieldName,
        JSONArray().put(clearNull(operatorName)).put(mcc).put(mnc).put(clearNull(regionCode))
    )
}
