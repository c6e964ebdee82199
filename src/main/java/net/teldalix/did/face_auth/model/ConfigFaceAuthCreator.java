/*
 * Contract for building liveness configs for face authentication and face registration from
 * persisted values and transaction info. EMPTY is a shared NullFaceAuthCreator instance, and
 * isEmpty lets an implementation report itself as empty.
 */
package net.teldalix.did.face_auth.model;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;

import net.teldalix.did.common.transaction.TransactionInfo;
import net.teldalix.liveness.model.LivenessConfigProperties;

public interface ConfigFaceAuthCreator {

    ConfigFaceAuthCreator EMPTY = new NullFaceAuthCreator();
    LivenessConfigProperties createAuthenticationConfigFaceAuth(Persistence persistence, TransactionInfo transactionInfo);

    LivenessConfigProperties createRegistrationConfigFaceAuth(Persistence persistence, TransactionInfo transactionInfo);

    boolean isEmpty();
}
