/*
 * Backs Authentication.EMPTY; isEmpty reports true whatever its fields hold.
 */
package net.teldalix.did.common.config.payload.response.faceid;

final class EmptyAuthentication extends Authentication {
    @Override
    public boolean isEmpty() {
        return true;
    }
}
