/*
 * Wraps a single emulator flag so it can be serialized as a static collection entry keyed by the
 * Emulator collector's field name.
 */
package com.meltatec.client.android.sdk.collection.collectors.emulator;

import com.meltatec.client.android.sdk.collection.CollectorID;
import com.meltatec.client.android.sdk.collection.StaticCollectionItem;
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException;

import org.json.JSONArray;

public final class EmulatorModel extends StaticCollectionItem {
    private final boolean isEmulator;

    public EmulatorModel(boolean isEmulator) {
        this.isEmulator = isEmulator;
    }

    public final boolean isEmulator() {
        return isEmulator;
    }

    @Override
    public JSONArray toJSONArray() throws MissingStaticFieldNameException {
        // The field-name lookup is where MissingStaticFieldNameException may arise; the boolean
        // reaches buildStatic unchanged.
        return buildStatic(CollectorID.Emulator.getStaticFieldName(), isEmulator);
    }

}
