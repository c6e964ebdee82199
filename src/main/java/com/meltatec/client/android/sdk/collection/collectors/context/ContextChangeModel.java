package com.meltatec.client.android.sdk.collection.collectors.context;

import com.meltatec.client.android.sdk.backend.CollectionItem;

import org.json.JSONArray;

/**
 * Model for the Context collector.
 */
public final class ContextChangeModel extends CollectionItem {

    private final int contextID;
    private final String className;
    private final String title;
    private final long timestamp;

    /**
     * Values are stored as given; className and title may be null.
     */
    public ContextChangeModel(final int contextID, final String className, final String title, final long timestamp) {
        super();

        this.contextID = contextID;
        this.className = className;
        this.title = title;
        this.timestamp = timestamp;
    }

    public final String getClassName() {
        return className;
    }

    public final int getContextID() {
        return contextID;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final String getTitle() {
        return title;
    }

    /**
     * Converts the object to a JSON array in the form of:
     * [contextId, className, title, timestamp, contextName, contextEventId]
     *
     * @return JSON array, as defined above.
     */
    @Override
    public final JSONArray toJSONArray() {
        // Field order matters: consumers read entries by position.
        final JSONArray result = new JSONArray();

        result.put(contextID);
        result.put(className);
        result.put(title);
        result.put(timestamp);
        // contextName is always sent as an empty string here.
        result.put("");
        // contextEventId is always -1 for this model.
        result.put(-1);

        return result;
    }
}
