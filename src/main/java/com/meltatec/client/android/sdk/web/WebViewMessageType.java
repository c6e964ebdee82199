/*
 * Web view message types whose toString returns the event name given at construction, such as
 * updateSlaveConf, not the constant name.
 */
package com.meltatec.client.android.sdk.web;

public enum WebViewMessageType {

    UPDATE_SLAVE_CONF("updateSlaveConf");

    private final String eventName;

    WebViewMessageType(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public String toString() {
        return this.eventName;
    }
}
