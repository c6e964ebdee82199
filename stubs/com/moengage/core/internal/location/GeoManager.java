/* Stand-in for the marketing SDK (not served): the app sets no geofences, so there is none to remove. */
package com.moengage.core.internal.location;

import android.content.Context;

import com.moengage.core.internal.logger.Logger;

public final class GeoManager {

    private static final GeoManager INSTANCE = new GeoManager();

    private GeoManager() {
    }

    public static GeoManager getInstance() {
        return INSTANCE;
    }

    public void removeGeoFences(Context context) {
        Logger.v("Core_GeoManager removeGeoFences() : no geofences set");
    }
}
