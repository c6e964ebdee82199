/*
 * Builds a JSON object for one performance counter with name, val and orig fields. The long
 * constructor widens its value to double and sets orig to "android".
 */
package com.meltatec.client.android.sdk.core.performance;

import org.json.JSONException;
import org.json.JSONObject;

public final class PerfCounterEntry extends JSONObject {

    public PerfCounterEntry(String key, double val, String orig) throws JSONException {
        this.put("name", key);
        this.put("val", val);
        this.put("orig", orig);
    }

    public PerfCounterEntry(String key, long val) throws JSONException {
        this(key, val, "android");
    }
}
