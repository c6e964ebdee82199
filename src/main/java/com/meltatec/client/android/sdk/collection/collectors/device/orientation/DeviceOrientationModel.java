/*
 * Stores one device orientation reading with its context ID, event ID and timestamp, and writes it
 * as a JSON array of values placed by position.
 */
package com.meltatec.client.android.sdk.collection.collectors.device.orientation;

import com.meltatec.client.android.sdk.backend.CollectionItem;

import org.json.JSONArray;

/**
 * Device orientation data model.
 */
public final class DeviceOrientationModel extends CollectionItem {

    private final int contextID;
    private final long eventID;
    private final long timestamp;
    private final int orientation;

    /**
     * The parameters come in the same order as the JSON array slots: context, event, timestamp,
     * orientation.
     */
    public DeviceOrientationModel(final int contextID, long eventID, final long timestamp, final int orientation) {
        super();

        this.contextID = contextID;
        this.eventID = eventID;
        this.timestamp = timestamp;
        this.orientation = orientation;
    }

    public final int getContextID() {
        return contextID;
    }

    public final long getEventID() {
        return eventID;
    }

    public final int getOrientation() {
        return orientation;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    /**
     * @return A JSONArray containing the following fields: contextId (int), eventId (long), timestamp (long), orientation (int)
     */
    @Override
    public final JSONArray toJSONArray() {
        final JSONArray result = new JSONArray();

        // The array has no keys, so this put order sets what each slot means; for example, context
        // 3, event 42, timestamp 1000 and orientation 1 give [3,42,1000,1].
        result.put(contextID);
        result.put(eventID);
        result.put(timestamp);
        result.put(orientation);

        return result;
    }
}
