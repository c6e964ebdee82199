/*
 * Holds one immutable touch sample and turns it into a positional JSON array for the collection
 * backend. The constructor sets every value once and the getters only read them back. toJSONArray
 * mixes these values with fixed constant slots, so anyone reading the array must go by index, not
 * by name.
 */
package com.meltatec.client.android.sdk.collection.collectors.touch;

import com.meltatec.client.android.sdk.backend.CollectionItem;

import org.json.JSONArray;
import org.json.JSONException;

public final class TouchEventModel extends CollectionItem {

    private final int contextID;
    private final long eventID;
    private final int eventType;
    private final int hash;
    private final double majorAxis;

    private final double minorAxis;
    private final double size;
    private final int sourceType;
    private final long timestamp;

    private final double touchAreaOrientation;
    private final int touchIndex;
    private final float touchPressure;

    private final int x;

    private final int y;

    /**
     * The parameters come in a different order from the field declarations: timestamp is third and
     * touchPressure is eleventh. Callers must pass arguments in exactly the order listed here, and
     * no value is checked.
     */
    public TouchEventModel(final int contextID, final long eventID, final long timestamp, final int eventType,
                           final int hash, final int x, final int y, final int touchIndex, final double majorAxis, final double minorAxis,
                           final float touchPressure, final int sourceType, final double size, final double touchAreaOrientation) {
        super();

        this.contextID = contextID;
        this.eventID = eventID;
        this.timestamp = timestamp;
        this.eventType = eventType;
        this.hash = hash;
        this.x = x;
        this.y = y;
        this.touchIndex = touchIndex;
        this.majorAxis = majorAxis;
        this.minorAxis = minorAxis;
        this.touchPressure = touchPressure;
        this.sourceType = sourceType;
        this.size = size;
        this.touchAreaOrientation = touchAreaOrientation;
    }

    public final int getContextID() {
        return contextID;
    }

    public final long getEventID() {
        return eventID;
    }

    public final int getEventType() {
        return eventType;
    }

    public final int getHash() {
        return hash;
    }

    public final double getMajorAxis() {
        return majorAxis;
    }

    public final double getMinorAxis() {
        return minorAxis;
    }

    public final double getSize() {
        return size;
    }

    public final int getSourceType() {
        return sourceType;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final double getTouchAreaOrientation() {
        return touchAreaOrientation;
    }

    public final int getTouchIndex() {
        return touchIndex;
    }

    public final float getTouchPressure() {
        return touchPressure;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    /**
     * Builds a twenty-element array. contextID, eventID, timestamp and eventType fill indices 0 to
     * 3, the other fields follow, and pressure lands at index 16. The org.json put for doubles
     * rejects NaN and infinite values, so either axis, size, orientation or the widened float
     * pressure can make this throw JSONException.
     */
    @Override
    public JSONArray toJSONArray() throws JSONException {
        JSONArray jsonArray = new JSONArray();

        jsonArray.put(contextID);
        jsonArray.put(eventID);
        jsonArray.put(timestamp);
        jsonArray.put(eventType);
        // Index 4 is always the literal 2, whatever the field values are.
        jsonArray.put(2);
        jsonArray.put(hash);
        jsonArray.put(x);
        jsonArray.put(y);
        jsonArray.put(touchIndex);
        jsonArray.put(majorAxis);
        jsonArray.put(minorAxis);
        // Indices 11 to 14 are always -1 and index 15 is always 0. Removing or reordering these
        // slots moves touchPressure and every later value to a different index.
        jsonArray.put(-1);
        jsonArray.put(-1);
        jsonArray.put(-1);
        jsonArray.put(-1);
        jsonArray.put(0);
        jsonArray.put(touchPressure);
        jsonArray.put(sourceType);
        jsonArray.put(size);
        jsonArray.put(touchAreaOrientation);

        return jsonArray;
    }
}
