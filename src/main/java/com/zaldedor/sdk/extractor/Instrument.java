package com.zaldedor.sdk.extractor;

import java.util.HashMap;

/**
 * Instrument.
 *
 * Provides the processing times between some of the main calls.
 * Contains a global hashtable of timestamps and values.
 */
public class Instrument {
    static {
        // Needed because this class can be used on its own, without Extractor being loaded first.
        System.loadLibrary("FPhi.Extractor");
    }

    /**
     * Retrieves the measured timestamps in a sequence of hash table elements.
     *
     * @return Hash table of times.
     */
    public static HashMap<String, Double> getTimes() {
        // The timings are global to the native library and not tied to any one Extractor instance.
        return Instrument.nGetTimes();
    }

    /**
     * Retrieves the current values in a sequence of hash table elements.
     *
     * @return Hash table of values.
     */
    public static HashMap<String, Double> getValues() {
        return Instrument.nGetValues();
    }

    /**
     * Modifies the actual double values collected stored previously in the Instrument.
     *
     * @param key   The key of the value.
     * @param value The new value.
     */
    public static void setValue(String key, double value){
        // Writes into the same global table that getValues reads.
        Instrument.nSetValue(key, value);
    }

    private static native HashMap<String, Double> nGetTimes();
    private static native HashMap<String, Double> nGetValues();
    private static native void nSetValue(String key, double value);
}
