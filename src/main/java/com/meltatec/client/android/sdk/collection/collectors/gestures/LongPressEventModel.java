/*
 * Holds one immutable long-press record (context ID, event ID, timestamp and X/Y position) and
 * serializes it as a positional JSON array without field names.
 */
package com.meltatec.client.android.sdk.collection.collectors.gestures;

import com.meltatec.client.android.sdk.backend.CollectionItem;

import org.json.JSONArray;
import org.json.JSONException;

public final class LongPressEventModel extends CollectionItem {

    private final int contextID;
    private final long eventID;
    private final long timestamp;
    private final float x,y;

    public LongPressEventModel(int contextID,long eventID,long timestamp,float x,float y) {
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
     * Order is fixed as contextID, eventID, timestamp, x, y; for example (3, 17, 1000, 12.5, 40)
     * gives five entries in that order, so readers must index by position.
     */
    @Override
    public JSONArray toJSONArray() throws JSONException {
        final JSONArray eventJSONArray = new JSONArray();
        eventJSONArray.put(contextID);
        eventJSONArray.put(eventID);
        eventJSONArray.put(timestamp);
        // Float puts widen to double and throw JSONException for NaN or infinite values; the int
        // and long puts cannot fail.
        eventJSONArray.put(x);
        eventJSONArray.put(y);
        return eventJSONArray;
    }
}
