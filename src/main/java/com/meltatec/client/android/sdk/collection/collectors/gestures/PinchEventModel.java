/*
 * Holds one immutable pinch record (context ID, event ID, timestamp, focus point and scale factor)
 * and serializes it as a positional JSON array with no field names.
 */
package com.meltatec.client.android.sdk.collection.collectors.gestures;

import com.meltatec.client.android.sdk.backend.CollectionItem;

import org.json.JSONArray;
import org.json.JSONException;

public final class PinchEventModel extends CollectionItem {

    private final int contextID;
    private final long eventID;
    private final long timestamp;
    private final float focusX,focusY,scaleFactor;

    public PinchEventModel(int contextID,long eventID,long timestamp,float focusX,float focusY,float scaleFactor) {
        this.contextID = contextID;
        this.eventID = eventID;
        this.timestamp = timestamp;
        this.focusX = focusX;
        this.focusY = focusY;
        this.scaleFactor = scaleFactor;
    }

    public final int getContextID() {return contextID;}

    public final long getEventID() {return eventID;}

    public final float getFocusX() {return focusX;}
    public final float getFocusY() {return focusY;}

    public final float getScaleFactor() {return scaleFactor;}

    public final long getTimestamp() {return timestamp;}

    /**
     * Entries follow contextID, eventID, timestamp, focusX, focusY, scaleFactor, so a pinch with
     * scale factor 0.5 ends the array with the focus X, the focus Y and 0.5.
     */
    @Override
    public JSONArray toJSONArray() throws JSONException {
        final JSONArray eventJSONArray = new JSONArray();
        eventJSONArray.put(contextID);
        eventJSONArray.put(eventID);
        eventJSONArray.put(timestamp);
        // These three float puts widen to double and throw JSONException if a value is NaN or
        // infinite.
        eventJSONArray.put(focusX);
        eventJSONArray.put(focusY);
        eventJSONArray.put(scaleFactor);
        return eventJSONArray;
    }
}
