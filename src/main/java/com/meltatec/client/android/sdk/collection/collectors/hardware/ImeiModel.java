/*
 * Wraps an IMEI string for the Imei collector and serializes it as a static entry under that
 * collector's field name.
 */
package com.meltatec.client.android.sdk.collection.collectors.hardware;

import com.meltatec.client.android.sdk.collection.CollectorID;
import com.meltatec.client.android.sdk.collection.StaticCollectionItem;
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException;

import org.json.JSONArray;

public final class ImeiModel extends StaticCollectionItem {

    private final String imei;

    public ImeiModel(String imei) {
        this.imei = imei;
    }

    public final String getImei() {return imei;}

    @Override
    public JSONArray toJSONArray() throws MissingStaticFieldNameException {
        // The string goes to buildStatic as is; this class neither checks nor normalizes it, null
        // included.
        return buildStatic(CollectorID.Imei.getStaticFieldName(),imei);
    }
}
