/*
 * Wraps an int core count for the DeviceCores collector and serializes it as a static entry under
 * that collector's field name.
 */
package com.meltatec.client.android.sdk.collection.collectors.hardware;

import com.meltatec.client.android.sdk.collection.CollectorID;
import com.meltatec.client.android.sdk.collection.StaticCollectionItem;
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException;

import org.json.JSONArray;

public final class DeviceCoresModel extends StaticCollectionItem {

    private final int deviceCores;

    public DeviceCoresModel(int deviceCores) {
        this.deviceCores = deviceCores;
    }

    public final int getDeviceCores() {return deviceCores;}

    @Override
    public JSONArray toJSONArray() throws MissingStaticFieldNameException {
        // Any MissingStaticFieldNameException comes from the field-name lookup; the int is handed
        // to buildStatic unchanged.
        return buildStatic(CollectorID.DeviceCores.getStaticFieldName(),deviceCores);
    }
}
