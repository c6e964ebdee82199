/* Stand-in for the marketing SDK (not served): stores whether the SDK's features are on. */
package com.moengage.core.internal;

import android.content.Context;

import com.moengage.core.SdkConfig;
import com.moengage.core.internal.executor.ITask;
import com.moengage.core.internal.storage.StorageProvider;
import com.moengage.core.model.FeatureStatus;

public final class FeatureStatusUpdate implements ITask {

    private final Context context;
    private final FeatureStatus featureStatus;

    public FeatureStatusUpdate(Context context, FeatureStatus featureStatus) {
        this.context = context;
        this.featureStatus = featureStatus;
    }

    @Override
    public void execute() {
        StorageProvider.getRepository(context, SdkConfig.getConfig()).storeFeatureStatus(featureStatus);
    }
}
