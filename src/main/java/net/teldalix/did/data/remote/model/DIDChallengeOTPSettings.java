/*
 * Request model wrapping the SDK challenge OTP settings built from a public key, base32 seed,
 * algorithm and user name, with a shared EMPTY sentinel.
 */
package net.teldalix.did.data.remote.model;

import com.privelio.did.sdk.tokens.tokens.api.ChallengeOtpSettings;

import net.teldalix.did.oz.util.RequestMarker;

public class DIDChallengeOTPSettings extends ChallengeOtpSettings implements RequestMarker {

    public static DIDChallengeOTPSettings EMPTY = new EmptyChallengeOTPSettings(null, null, null, null);

    /**
     * False for every instance except the EmptyChallengeOTPSettings subclass, which overrides it.
     */
    public boolean isEmpty() {
        return false;
    }

    public DIDChallengeOTPSettings(String encodedPublicKey, String base32Seed, String algorithm, String userName) {
        super(encodedPublicKey, base32Seed, algorithm, userName);
    }
}
