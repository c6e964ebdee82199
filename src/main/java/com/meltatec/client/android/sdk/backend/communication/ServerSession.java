/*
 * Mutable holder for three session strings, sid, std and sts, each null until its setter runs; the
 * setters store values as given, without checks.
 */
package com.meltatec.client.android.sdk.backend.communication;

public final class ServerSession {

    private String sid;
    private String std;
    private String sts;

    public final String getSid() {
        return sid;
    }

    public final String getStd() {
        return std;
    }

    public final String getSts() {
        return sts;
    }

    public final void setSid(String sid) {
        this.sid = sid;
    }

    public final void setStd(String std) {
        this.std = std;
    }

    public final void setSts(String sts) {
        this.sts = sts;
    }
}
