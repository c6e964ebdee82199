/*
 * Builds the two-element JSON array that static items send, rejecting a null or empty name.
 */
package com.meltatec.client.android.sdk.collection;

import com.meltatec.client.android.sdk.backend.CollectionItem;
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException;
import org.json.JSONArray;

/**
 * Item holding one named value, sent once per session.
 */
public abstract class StaticCollectionItem extends CollectionItem {
    /**
     * @return [name, value]
     */
    protected JSONArray buildStatic(String name, Object value) throws MissingStaticFieldNameException {
        if (name == null || name.isEmpty()) {
            throw new MissingStaticFieldNameException("Missing static field name");
        }
        final JSONArray result = new JSONArray();
        result.put(name);
        // value is appended as a single element even when it is itself a JSONArray, so the result
        // always has length two.
        result.put(value);
        return result;
    }
}
