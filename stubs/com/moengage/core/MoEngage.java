/* Stand-in for the marketing SDK's entry class (not served): its Builder collects an app's settings. */
package com.moengage.core;

import android.app.Application;

import com.moengage.core.config.NotificationConfig;

/**
 * The Builder only holds settings: this stub has no build step and no initialise call, which the
 * real SDK uses to start itself.
 */
public final class MoEngage {

    private MoEngage() {
    }

    public static final class Builder {

        public final Application application;
        public final String appId;
        private NotificationConfig notificationConfig;
        private DataCenter dataCenter = DataCenter.DATA_CENTER_1;

        public Builder(Application application, String appId) {
            this.application = application;
            this.appId = appId;
        }

        public Builder configureNotificationMetaData(NotificationConfig config) {
            notificationConfig = config;
            return this;
        }

        public Builder setDataCenter(DataCenter dataCenter) {
            this.dataCenter = dataCenter;
            return this;
        }

        public NotificationConfig getNotificationConfig() {
            return notificationConfig;
        }

        public DataCenter getDataCenter() {
            return dataCenter;
        }
    }
}
