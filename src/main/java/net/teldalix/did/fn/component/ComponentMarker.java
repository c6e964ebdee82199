/*
 * Empty package-private class with no members or behaviour of its own.
 */
package net.teldalix.did.fn.component;

class ComponentMarker {
}
