/*
 * Lists the failures of version-based mapper lookup, each carrying the text that
 * MapperVersionException uses as its message.
 */
package net.teldalix.did.push_auth.az.error;

public enum  MapperErrorCode {

    VERSION_NOT_FOUND("version not found in all the chain"),
    NONE_VERSION_CONFIGURED ("No version was configured in the builder"),
    NONE_HANDLER_CONFIGURED ("No handler was configured in the builder");

    public String message;

    MapperErrorCode(String s) {
        message = s;
    }
}
