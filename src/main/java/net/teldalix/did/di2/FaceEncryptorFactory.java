/*
 * Creates a FaceEncryptor through FaceAuthModule.provideFaceEncryptor with the given logger,
 * failing with NullPointerException on a null result.
 */
package net.teldalix.did.di2;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldalix.did.face_auth.encryption.FaceEncryptor;
import net.teldalix.did.util.Logger2;

public final class FaceEncryptorFactory implements Provider {
  public static FaceEncryptor provideFaceEncryptor(FaceAuthModule instance, Logger2 logger) {
    return Preconditions.checkNotNullFromProvides(instance.provideFaceEncryptor(logger));
  }

  @Override
  public Object get() {
    return null;
  }
}
