/*
 * Keeps a start time in epoch milliseconds, taken at construction and replaced by each
 * markStartTime call.
 */
package com.meltatec.client.android.sdk.core.session;

public final class SessionInfoService {

    private long startTime = System.currentTimeMillis();

    public long getStartTime() {
        return startTime;
    }

    public void markStartTime() {
        startTime = System.currentTimeMillis();
    }
}
