/*
 * Base for items that serialize themselves to a JSONArray; subclasses can use clearNull to turn
 * missing strings into empty ones.
 */
package com.meltatec.client.android.sdk.backend;

import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class CollectionItem {
    /**
     * Convert the current object to JSON
     */
    public abstract JSONArray toJSONArray() throws MissingStaticFieldNameException, JSONException;

    /**
     * For example, clearNull(null) gives "" and clearNull("a") gives "a".
     */
    protected final String clearNull(String text) {
        return (text == null) ? "" : text;
    }
}
