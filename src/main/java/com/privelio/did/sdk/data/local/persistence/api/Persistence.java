/*
 * Typed key/value store. Overloads are chosen by the static type of the argument, so get(key, 0)
 * reads an int while get(key, 0L) reads a long.
 */
package com.privelio.did.sdk.data.local.persistence.api;

/**
 * Key/value store of the SDK.
 */
public interface Persistence {

    void clear();

    boolean contains(String key);

    int get(String key, int defaultValue);

    long get(String key, long defaultValue);

    String get(String key, String defaultValue);

    boolean get(String key, boolean defaultValue);

    void put(String key, int value);

    void put(String key, long value);

    void put(String key, String value);

    void put(String key, boolean value);

    void remove(String key);
}
