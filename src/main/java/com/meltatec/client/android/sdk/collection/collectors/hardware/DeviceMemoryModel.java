/*
 * Wraps a double memory value for the DeviceMemory collector and serializes it as a static entry
 * under that collector's field name.
 */
package com.meltatec.client.android.sdk.collection.collectors.hardware;

import com.meltatec.client.android.sdk.collection.CollectorID;
import com.meltatec.client.android.sdk.collection.StaticCollectionItem;
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException;

import org.json.JSONArray;

public final class DeviceMemoryModel extends StaticCollectionItem {

    private final double deviceMemory;

    public DeviceMemoryModel(double deviceMemory) {
        this.deviceMemory = deviceMemory;
    }

    public final double getDeviceMemory() {return deviceMemory;}

    @Override
    public JSONArray toJSONArray() throws MissingStaticFieldNameException {
        // The value keeps its double type when passed to buildStatic; no unit conversion or
        // rounding happens here.
        return buildStatic(CollectorID.DeviceMemory.getStaticFieldName(),deviceMemory);
    }
}
