/*
 * Null-object creator: both builders return null whatever persistence and transaction info they
 * get. isEmpty returns true, so callers can tell it apart from ConfigFaceAuthCreatorV7, whose
 * isEmpty is false.
 */
package net.teldalix.did.face_auth.model;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;

import net.teldalix.did.common.transaction.TransactionInfo;
import net.teldalix.liveness.model.LivenessConfigProperties;

final class NullFaceAuthCreator implements ConfigFaceAuthCreator {

    @Override
    public LivenessConfigProperties createAuthenticationConfigFaceAuth(Persistence persistence, TransactionInfo transactionInfo) {
        return null;
    }

    @Override
    public LivenessConfigProperties createRegistrationConfigFaceAuth(Persistence persistence, TransactionInfo transactionInfo) {
        return null;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }
}
