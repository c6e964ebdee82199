/* Stand-in for the marketing SDK (not served): gives the local store of the configured app. */
package com.moengage.core.internal.storage;

import android.content.Context;

import com.moengage.core.SdkConfig;

public final class StorageProvider {

    private StorageProvider() {
    }

    public static CoreRepository getRepository(Context context, SdkConfig sdkConfig) {
        return new CoreRepository(context.getApplicationContext(), sdkConfig.appId);
    }
}
