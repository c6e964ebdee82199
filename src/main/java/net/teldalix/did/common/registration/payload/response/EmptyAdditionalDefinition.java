/*
 * Subclass behind AdditionalDefinition.EMPTY whose isEmpty always returns true.
 */
package net.teldalix.did.common.registration.payload.response;

final class EmptyAdditionalDefinition extends AdditionalDefinition {

    @Override
    public boolean isEmpty() {
        return true;
    }
}
