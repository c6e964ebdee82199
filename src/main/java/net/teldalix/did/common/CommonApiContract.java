/*
 * Empty interface implemented by CommonAPI; it declares no methods.
 */
package net.teldalix.did.common;

public interface CommonApiContract {
}
