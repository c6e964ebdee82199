package net.teldalix.did.oz.util;

/**
 * A value that may stand for "nothing" (an empty sentinel) instead of null.
 */
public interface RequestMarker {
    boolean isEmpty();
}
