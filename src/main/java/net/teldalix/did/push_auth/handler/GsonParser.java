/*
 * Adapts a Gson instance to JsonParser2. It serialises string maps and binds JSON text to a class
 * the caller names.
 */
package net.teldalix.did.push_auth.handler;

import com.google.gson.Gson;

import java.util.Map;

public class GsonParser<T> implements JsonParser2<T> {
    private Gson gson;

    public GsonParser(Gson gson) {
        this.gson = gson;
    }

    @Override
    public String toJson(Map<String, String> value) {
        return this.gson.toJson(value);
    }

    @Override
    public T fromJson(String value, Class clazz) {
        // The unchecked cast assumes that clazz matches T. A mismatch only shows up when the
        // caller uses the result.
        return (T) gson.fromJson(value, clazz);
    }
}
