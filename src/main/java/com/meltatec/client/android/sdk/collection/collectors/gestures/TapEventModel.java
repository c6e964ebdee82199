/*
 * Holds one immutable tap record (context ID, event ID, timestamp and X/Y position) and writes it
 * out as a positional JSON array.
 */
package com.meltatec.client.android.sdk.collection.collectors.gestures;

import com.meltatec.client.android.sdk.backend.CollectionItem;

import org.json.JSONArray;
import org.json.JSONException;

public final class TapEventModel extends CollectionItem {

    private final int contextID;
    private final long eventID;
    private final long timestamp;
    private final float x,y;

    public TapEventModel(int contextID,long eventID,long timestamp,float x,float y) {
        this.contextID = contextID;
        this.eventID = eventID;
        this.timestamp = timestamp;
        this.x = x;
        this.y = y;
    }

    public final int getContextID() {return contextID;}

    public final long getEventID() {return eventID;}

    public final long getTimestamp() {return timestamp;}

    public final float getX() {return x;}

    public final float getY() {return y;}

    /**
     * Layout is the same five-entry order as LongPressEventModel: contextID, eventID, timestamp,
     * x, y.
     */
    @Override
    public JSONArray toJSONArray() throws JSONException {
        final JSONArray eventJSONArray = new JSONArray();
        eventJSONArray.put(contextID);
        eventJSONArray.put(eventID);
        eventJSONArray.put(timestamp);
        // Only the float puts can throw JSONException, which happens for NaN or infinite
        // coordinates.
        eventJSONArray.put(x);
        eventJSONArray.put(y);
        return eventJSONArray;
    }
}
