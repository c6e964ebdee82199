/*
 * Stand-in for the marketing SDK (not served): the settings the SDK was initialised with, held as
 * the process's state (set by MoEInitializer).
 */
package com.moengage.core;

import com.moengage.core.config.NotificationConfig;

public final class SdkConfig {

    private static volatile SdkConfig config;

    public final String appId;
    public final DataCenter dataCenter;
    public final NotificationConfig notificationConfig;

    public SdkConfig(String appId, DataCenter dataCenter, NotificationConfig notificationConfig) {
        this.appId = appId;
        this.dataCenter = dataCenter;
        this.notificationConfig = notificationConfig;
    }

    public static SdkConfig getConfig() {
        SdkConfig current = config;
        if (current == null) {
            throw new IllegalStateException("MoEngage is not initialised");
        }
        return current;
    }

    public static void setConfig(SdkConfig sdkConfig) {
        config = sdkConfig;
    }
}
