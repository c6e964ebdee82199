/*
 * Static bridge that turns a Key and a DeviceRecognition into an OfflineController through
 * OfflineModule.createOfflineController, which delegates to a fresh OfflineControllerFactory.
 */
package net.teldalix.did.di2;

import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.privelio.did.sdk.offline.controller.OfflineController;

import dagger.internal.Preconditions;

import java.security.Key;

import javax.inject.Provider;

/**
 * An implementation of {@link Provider} that can
 * {@linkplain Provider#get() provide} instances using
 * {@link net.teldalix.did.di2.OfflineModule#createOfflineController(java.security.Key, com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition)}.
 */
public abstract class OfflineControllerProvider implements Provider {
  public static OfflineController provideOfflineController(OfflineModule instance, Key key, DeviceRecognition device) {
    // The key and the device are passed in that order. A null controller coming back from the
    // factory path throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.createOfflineController(key, device));
  }

  @Override
  public abstract Object get();
}
