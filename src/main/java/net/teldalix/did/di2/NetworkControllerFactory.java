/*
 * Builds the NetworkController through ServiceModule.provideNetworkController from device
 * recognition and persistence, throwing NullPointerException when the module yields null.
 */
package net.teldalix.did.di2;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.data.remote.legacy.api.NetworkController;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkControllerFactory implements Provider {
  public static NetworkController provideNetworkController(ServiceModule instance,
      DeviceRecognition deviceRecognition, Persistence persistence) {
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkController(deviceRecognition, persistence));
  }

  @Override
  public Object get() {
    return null;
  }
}
