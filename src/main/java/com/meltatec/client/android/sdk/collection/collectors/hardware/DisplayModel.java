/*
 * Holds display properties (color depth, pixel width and height, and X/Y density) and serializes
 * them as one nested JSON array, stored as a static entry under the Display collector's field
 * name.
 */
package com.meltatec.client.android.sdk.collection.collectors.hardware;

import com.meltatec.client.android.sdk.collection.CollectorID;
import com.meltatec.client.android.sdk.collection.StaticCollectionItem;
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException;

import org.json.JSONArray;
import org.json.JSONException;

public final class DisplayModel extends StaticCollectionItem {

    private final int colorDepth;
    private final int width,height;
    private final float xdpi,ydpi;

    public DisplayModel(int colorDepth,int width,int height,float xdpi,float ydpi) {
        this.colorDepth = colorDepth;
        this.width = width;
        this.height = height;
        this.xdpi = xdpi;
        this.ydpi = ydpi;
    }

    public final int getColorDepth() {return colorDepth;}

    public final int getHeight() {return height;}

    public final int getWidth() {return width;}

    public final float getXdpi() {return xdpi;}

    public final float getYdpi() {return ydpi;}

    @Override
    public JSONArray toJSONArray() throws MissingStaticFieldNameException,JSONException {
        // The inner array has seven entries in fixed order; a 1080x1920 screen at depth 32 yields
        // 32, 1080, 1920, -1, -1, then the two densities.
        final JSONArray displayJSONArray = new JSONArray();
        displayJSONArray.put(colorDepth);
        displayJSONArray.put(width);
        displayJSONArray.put(height);
        // The two -1 entries are constant, so the densities always sit at indexes 5 and 6.
        displayJSONArray.put(-1);
        displayJSONArray.put(-1);
        displayJSONArray.put(xdpi);
        displayJSONArray.put(ydpi);
        return buildStatic(CollectorID.Display.getStaticFieldName(),displayJSONArray);
    }
}
