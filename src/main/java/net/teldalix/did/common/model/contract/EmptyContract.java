/*
 * A package-private class with no members; only its default constructor exists.
 */
package net.teldalix.did.common.model.contract;

class EmptyContract {

}
