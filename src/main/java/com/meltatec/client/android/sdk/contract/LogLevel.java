/*
 * Log levels a host can choose from.
 */
package com.meltatec.client.android.sdk.contract;

public enum LogLevel {
    DEBUG, INFO, WARNING, ERROR, FATAL, VERBOSE
}
