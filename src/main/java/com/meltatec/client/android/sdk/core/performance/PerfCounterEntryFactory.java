/*
 * Wraps both PerfCounterEntry constructors in instance methods that pass arguments through
 * unchanged and propagate any JSONException.
 */
package com.meltatec.client.android.sdk.core.performance;

import org.json.JSONException;

public final class PerfCounterEntryFactory {

    public final PerfCounterEntry getPerfCounterEntry(String key, double val, String orig) throws JSONException {
        return new PerfCounterEntry(key, val, orig);
    }

    public final PerfCounterEntry getPerfCounterEntry(String key, long val) throws JSONException {
        return new PerfCounterEntry(key, val);
    }
}
