package net.teldalix.did.common;

/**
 * Marker for the common SDK operations.
 */
public interface CommonApiOperations {
}
