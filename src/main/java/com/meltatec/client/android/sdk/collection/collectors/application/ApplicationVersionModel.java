/*
 * Holds one application version string and turns it into a static collection item, labelled with
 * the static field name that the application version collector ID supplies.
 */
package com.meltatec.client.android.sdk.collection.collectors.application;

import com.meltatec.client.android.sdk.collection.CollectorID;
import com.meltatec.client.android.sdk.collection.StaticCollectionItem;
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException;

import org.json.JSONArray;

/**
 * Internal model used by Application Version collector (static).
 */
public final class ApplicationVersionModel extends StaticCollectionItem {
    private final String version;

    public ApplicationVersionModel(final String version) {
        super();

        this.version = version;
    }

    public final String getVersion() {
        return version;
    }

    @Override
    public final JSONArray toJSONArray() throws MissingStaticFieldNameException {
        // Any MissingStaticFieldNameException from these calls is not caught here and passes to
        // the caller.
        return buildStatic(CollectorID.ApplicationVersion.getStaticFieldName(), version);
    }
}
