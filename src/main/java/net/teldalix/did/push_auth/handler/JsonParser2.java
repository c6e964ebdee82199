package net.teldalix.did.push_auth.handler;

import java.util.Map;

/**
 * Serializes a string map to JSON and binds JSON back to a type, so raw push data can be reparsed
 * as a typed object.
 */
public interface JsonParser2<T> {
    /**
     * Converts a map to a clear text json string.
     *
     * @param value map to encode
     * @return json clear text representation
     */
    String toJson(Map<String, String> value);

    /**
     * Converts a clear text json string into a concrete class T.
     *
     * @param value source json string
     * @param clazz class to bind the json representation
     * @return object representation of type T
     */
    T fromJson(String value, Class clazz);
}
