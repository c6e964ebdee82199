/*
 * A TypeToken subclass that captures Map<String, String> so Gson can parse the stored additional
 * info into a string map; it keeps the PushTransactionApiImpl that creates it.
 */
package net.teldalix.did.push_auth.server2;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class StringMapTypeToken extends TypeToken<Map<String, String>> {
    final PushTransactionApiImpl pushTransactionApi;

    StringMapTypeToken(PushTransactionApiImpl api) {
        super();
        this.pushTransactionApi = api;
    }
}
