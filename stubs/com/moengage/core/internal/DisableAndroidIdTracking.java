/* Stand-in for the marketing SDK (not served): stores that Android-id tracking is disabled. */
package com.moengage.core.internal;

import android.content.Context;

import com.moengage.core.SdkConfig;
import com.moengage.core.internal.logger.Logger;
import com.moengage.core.internal.storage.StorageProvider;

public final class DisableAndroidIdTracking implements Runnable {

    private final Context context;

    public DisableAndroidIdTracking(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            StorageProvider.getRepository(context, SdkConfig.getConfig()).storeAndroidIdTrackingState(false);
        } catch (Exception e) {
            Logger.e("Core_DisableAndroidIdTracking run() : ", e);
        }
    }
}
