/*
 * Holds one csid string in memory; get returns null until set runs.
 */
package com.meltatec.client.android.sdk.core.session;

public final class CsidCache {

    private String csid;

    public void set(String csid) {
        this.csid = csid;
    }

    public String get() {
        return csid;
    }
}
