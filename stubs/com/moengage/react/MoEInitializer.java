/*
 * Stand-in for the marketing SDK's React Native initialiser (not served; a Kotlin object there,
 * hence INSTANCE): makes the builder's settings the process's SdkConfig.
 */
package com.moengage.react;

import android.content.Context;

import com.moengage.core.MoEngage;
import com.moengage.core.SdkConfig;
import com.moengage.core.internal.logger.Logger;

public final class MoEInitializer {

    public static final MoEInitializer INSTANCE = new MoEInitializer();

    private MoEInitializer() {
    }

    public void initialize(Context context, MoEngage.Builder builder) {
        SdkConfig.setConfig(new SdkConfig(builder.appId, builder.getDataCenter(),
                builder.getNotificationConfig()));
        Logger.v("MoEInitializer initialize() : app " + builder.appId + ", " + builder.getDataCenter());
    }
}
