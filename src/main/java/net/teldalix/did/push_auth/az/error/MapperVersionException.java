/*
 * Checked exception whose message is the given error code's text.
 */
package net.teldalix.did.push_auth.az.error;

public class MapperVersionException extends Exception {

    public MapperVersionException(MapperErrorCode mapperErrorCode) {
        super(mapperErrorCode.message);
    }
}
