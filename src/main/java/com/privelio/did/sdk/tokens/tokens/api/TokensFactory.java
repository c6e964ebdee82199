/*
 * Static factory that wires the given persistence, symmetric encryptor and device recognition into
 * an EncryptedTokensController. Each call also builds a new TotpController and OtpGenerator, so
 * instances share only the arguments passed in.
 */
package com.privelio.did.sdk.tokens.tokens.api;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.privelio.did.sdk.encryptor.encryption.api.SymmetricalEncryptor;
import com.privelio.did.sdk.tokens.ocra.challenge.OtpGenerator;
import com.privelio.did.sdk.tokens.storage.EncryptedTokensController;
import com.privelio.did.sdk.tokens.totp.TotpController;

public class TokensFactory {

    /**
     * Private, so the class is used only through its static method.
     */
    private TokensFactory() {
    }

    public static TokensController getNewTokensInstance(Persistence persistence, SymmetricalEncryptor encryptor,
                                                        DeviceRecognition deviceRecognition) {
        return new EncryptedTokensController(persistence, encryptor, deviceRecognition, new TotpController(),
                new OtpGenerator());
    }
}
