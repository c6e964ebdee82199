package net.teldalix.did.di2;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.common.tasks.TaskFactory;
import net.teldalix.did.face_auth.FaceIdClient;
import net.teldalix.did.face_auth.factories.UploadUserFaceFactory;
import net.teldalix.did.util.Logger2;

/**
 * An implementation of {@link Provider} that can
 * {@linkplain Provider#get() provide} instances using
 * {@link net.teldalix.did.di2.FaceAuthModule#provideFaceIdClient(com.privelio.did.sdk.data.local.persistence.api.Persistence, net.teldalix.did.common.account.AccountManager2, net.teldalix.did.face_auth.factories.UploadUserFaceFactory, net.teldalix.did.common.tasks.TaskFactory, net.teldalix.did.util.Logger2)}.
 */
public abstract class FaceIdClientProvider implements Provider {
  /**
   * The order is persistence, account manager, upload factory, task factory, logger, and a null
   * result throws.
   */
  public static FaceIdClient provideFaceIdClient(FaceAuthModule instance, Persistence persistence, AccountManager2 accountManager, UploadUserFaceFactory uploadUserFaceFactory, TaskFactory taskFactory, Logger2 logger) {
    return Preconditions.checkNotNullFromProvides(instance.provideFaceIdClient(persistence, accountManager, uploadUserFaceFactory, taskFactory, logger));
  }

  @Override
  public abstract Object get();
}
