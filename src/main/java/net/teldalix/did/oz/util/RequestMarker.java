package net.teldalix.did.oz.util;

/**
 * Marker type with no members.
 */
public interface RequestMarker {
}
