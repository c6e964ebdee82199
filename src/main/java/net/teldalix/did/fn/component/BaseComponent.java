/*
 * Empty interface that ComponentApi extends; it adds no methods of its own.
 */
package net.teldalix.did.fn.component;

interface BaseComponent {
}
