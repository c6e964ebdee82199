/*
 * Offers a static route to FaceAuthModule.provideUploadFaceFactory, passing encryption, device
 * recognition, the face encryptor, logger and face ID files provider in that order.
 */
package net.teldalix.did.di2;

import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.face_auth.encryption.FaceEncryptor;
import net.teldalix.did.face_auth.factories.UploadUserFaceFactory;
import net.teldalix.did.face_auth.files.FaceIdFilesProvider;
import net.teldalix.did.util.Logger2;

public final class UploadUserFaceFactoryProvider implements Provider {
  public static UploadUserFaceFactory provideUploadUserFaceFactory(FaceAuthModule instance,
      Encryption encryption, DeviceRecognition deviceRecognition, FaceEncryptor faceEncryptor,
      Logger2 logger, FaceIdFilesProvider filesProvider) {
    // A null factory from the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideUploadFaceFactory(encryption, deviceRecognition, faceEncryptor, logger, filesProvider));
  }

  @Override
  public Object get() {
    return null;
  }
}
