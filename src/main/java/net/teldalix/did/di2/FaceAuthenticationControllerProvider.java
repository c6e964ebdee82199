/*
 * Static bridge from seven collaborators to FaceAuthModule.provideFaceAuthController, yielding a
 * FaceAuthenticationController. The collaborators are context, persistence, account manager,
 * encryption, cipher helper, face-ID client and face-ID persistence. The class is abstract with an
 * abstract get, so without a subclass only the static method can be used.
 */
package net.teldalix.did.di2;

import android.content.Context;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.face_auth.FaceAuthenticationController;
import net.teldalix.did.face_auth.FaceIdClient;
import net.teldalix.did.face_auth.persistence.FaceIdPersistence;
import net.teldalix.images.CipherHelper;

/**
 * An implementation of {@link Provider} 
 * that can {@linkplain Provider#get() provide} instances using
 * {@link FaceAuthModule#provideFaceAuthController(android.content.Context, com.privelio.did.sdk.data.local.persistence.api.Persistence, net.teldalix.did.common.account.AccountManager2, net.teldalix.did.encryption.Encryption, net.teldalix.images.CipherHelper, net.teldalix.did.face_auth.FaceIdClient, net.teldalix.did.face_auth.persistence.FaceIdPersistence)}.
 */
public abstract class FaceAuthenticationControllerProvider implements Provider {
  public static FaceAuthenticationController provideFaceAuthenticationController(FaceAuthModule instance, Context context, Persistence persistence, AccountManager2 accountManager, Encryption encryption, CipherHelper cipherHelper, FaceIdClient faceIdClient, FaceIdPersistence faceIdPersistence) {
    // All seven arguments go through unchanged and in the same order the module method declares
    // them. A null controller from the module throws NullPointerException rather than being
    // returned to the caller.
    return Preconditions.checkNotNullFromProvides(instance.provideFaceAuthController(context, persistence, accountManager, encryption, cipherHelper, faceIdClient, faceIdPersistence));
  }

  @Override
  public abstract Object get();
}
