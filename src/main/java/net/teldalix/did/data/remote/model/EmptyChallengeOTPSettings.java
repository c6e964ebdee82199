/*
 * Package-private sentinel behind DIDChallengeOTPSettings.EMPTY, built with all four fields null
 * and reporting isEmpty as true.
 */
package net.teldalix.did.data.remote.model;

final class EmptyChallengeOTPSettings extends DIDChallengeOTPSettings {

    @Override
    public boolean isEmpty() {
        return true;
    }

    EmptyChallengeOTPSettings(String encodedPublicKey, String base32Seed, String algorithm, String userName) {
        super(encodedPublicKey, base32Seed, algorithm, userName);
    }
}
