/* Stand-in for the marketing SDK (not served): stores that Android-id tracking is enabled. */
package com.moengage.core.internal;

import android.content.Context;

import com.moengage.core.SdkConfig;
import com.moengage.core.internal.logger.Logger;
import com.moengage.core.internal.storage.StorageProvider;

public final class EnableAndroidIdTracking implements Runnable {

    private final Context context;

    public EnableAndroidIdTracking(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            StorageProvider.getRepository(context, SdkConfig.getConfig()).storeAndroidIdTrackingState(true);
        } catch (Exception e) {
            Logger.e("Core_EnableAndroidIdTracking run() : ", e);
        }
    }
}
