/*
 * Stand-in for the marketing SDK's local store (not served): the cached data of an app in one
 * preferences file, the tracking and feature flags in another.
 */
package com.moengage.core.internal.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.moengage.core.model.FeatureStatus;

public final class CoreRepository {

    public static final String AD_ID_TRACKING = "ad_id_tracking";
    public static final String ANDROID_ID_TRACKING = "android_id_tracking";
    public static final String FEATURES_ENABLED = "features_enabled";

    private final SharedPreferences cache;
    private final SharedPreferences state;

    CoreRepository(Context context, String appId) {
        cache = context.getSharedPreferences("moe_cache_" + appId, Context.MODE_PRIVATE);
        state = context.getSharedPreferences("moe_state_" + appId, Context.MODE_PRIVATE);
    }

    public void clearCachedData() {
        cache.edit().clear().commit();
    }

    public void storeAdIdTrackingState(boolean enabled) {
        state.edit().putBoolean(AD_ID_TRACKING, enabled).commit();
    }

    public void storeAndroidIdTrackingState(boolean enabled) {
        state.edit().putBoolean(ANDROID_ID_TRACKING, enabled).commit();
    }

    public void storeFeatureStatus(FeatureStatus status) {
        state.edit().putBoolean(FEATURES_ENABLED, status.isEnabled).commit();
    }
}
