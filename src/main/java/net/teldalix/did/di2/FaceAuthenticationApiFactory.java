/*
 * Offers a static route to FaceAuthModule.provideFaceAuthApi that passes persistence, the face
 * authentication controller and face ID persistence straight through.
 */
package net.teldalix.did.di2;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldalix.did.face_auth.FaceAuthenticationAPI;
import net.teldalix.did.face_auth.FaceAuthenticationController;
import net.teldalix.did.face_auth.persistence.FaceIdPersistence;

public final class FaceAuthenticationApiFactory implements Provider {
  public static FaceAuthenticationAPI provideFaceAuthenticationApi(FaceAuthModule instance,
      Persistence persistence, FaceAuthenticationController controller,
      FaceIdPersistence faceIdPersistence) {
    // A null result from the module becomes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideFaceAuthApi(persistence, controller, faceIdPersistence));
  }

  @Override
  public Object get() {
    return null;
  }
}
