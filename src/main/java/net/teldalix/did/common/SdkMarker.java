/*
 * Empty marker interface that declares no methods.
 */
package net.teldalix.did.common;

public interface SdkMarker {
}
