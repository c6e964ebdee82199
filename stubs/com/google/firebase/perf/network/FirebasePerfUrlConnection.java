/*
 * Stand-in for Firebase Performance Monitoring's URL connection hook (not served by any registry
 * for plain Java). The real library wraps a connection to time it; this one hands the connection
 * back unchanged.
 */
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
