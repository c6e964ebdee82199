/*
 * Static bridge that obtains a FaceIdPersistence from FaceAuthModule.provideFaceIdPersistence
 * using a Persistence, a MessageSink and a Logger2. The abstract get leaves instance creation to
 * subclasses.
 */
package net.teldalix.did.di2;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldalix.did.face_auth.persistence.FaceIdPersistence;
import net.teldalix.did.util.Logger2;
import net.teldalix.did.util.MessageSink;

/**
 * An implementation of {@link Provider} that can
 * {@linkplain Provider#get() provide} instances using
 * {@link net.teldalix.did.di2.FaceAuthModule#provideFaceIdPersistence(com.privelio.did.sdk.data.local.persistence.api.Persistence, net.teldalix.did.util.MessageSink, net.teldalix.did.util.Logger2)}.
 */
public abstract class FaceIdPersistenceProvider implements Provider {
  public static FaceIdPersistence provideFaceIdPersistence(FaceAuthModule instance, Persistence persistence, MessageSink messageSink, Logger2 logger) {
    // The three inputs pass through in order, and checkNotNullFromProvides throws if the module
    // returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideFaceIdPersistence(persistence,messageSink,logger));
  }

  @Override
  public abstract Object get();
}
