/*
 * Implements Persistence on top of Android SharedPreferences. Reads go straight to the preferences
 * object, while each write opens a fresh editor and commits it synchronously. So every put, remove
 * and clear writes to storage on the calling thread before it returns, and no writes are batched.
 */
package com.privelio.did.sdk.data.prefs;

import android.content.SharedPreferences;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;

public class SharedPreferencesPersistence implements Persistence {
    private SharedPreferences preferences;

    public SharedPreferencesPersistence(SharedPreferences preferences) {
        this.preferences=preferences;
    }

    /**
     * The synchronized modifier guards only the fetching of an editor; the edits and commit that
     * follow run outside that lock.
     */
    private synchronized SharedPreferences.Editor getEditor(){
        return preferences.edit();
    }

    @Override
    public void clear() {
        getEditor().clear().commit();
    }

    @Override
    public boolean contains(String key) {
        return preferences.contains(key);
    }

    @Override
    public int get(String key, int defaultValue) {
        return preferences.getInt(key,defaultValue);
    }

    @Override
    public long get(String key, long defaultValue) {
        return preferences.getLong(key,defaultValue);
    }

    @Override
    public String get(String key, String defaultValue) {
        return preferences.getString(key,defaultValue);
    }

    @Override
    public boolean get(String key, boolean defaultValue) {
        return preferences.getBoolean(key,defaultValue);
    }

    @Override
    public void put(String key, int value) {
        getEditor().putInt(key,value).commit();
    }

    @Override
    public void put(String key, long value) {
        getEditor().putLong(key,value).commit();
    }

    @Override
    public void put(String key, String value) {
        getEditor().putString(key,value).commit();
    }

    @Override
    public void put(String key, boolean value) {
        getEditor().putBoolean(key,value).commit();
    }

    @Override
    public void remove(String key) {
        getEditor().remove(key).commit();
    }
}
