/*
 * Static bridge that produces a RegistrationCallback from
 * ServiceModule.provideRegistrationService, supplied with persistence, a network controller,
 * device recognition and encryption.
 */
package net.teldalix.did.di2;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.data.remote.legacy.api.NetworkController;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldalix.did.common.registration.RegistrationCallback;
import net.teldalix.did.encryption.Encryption;

/**
 * An implementation of {@link Provider} that can
 * {@linkplain Provider#get() provide} instances using
 * {@link net.teldalix.did.di2.ServiceModule#provideRegistrationService(com.privelio.did.sdk.data.local.persistence.api.Persistence, com.privelio.did.sdk.data.remote.legacy.api.NetworkController, com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition, net.teldalix.did.encryption.Encryption)}.
 */
public abstract class RegistrationRepositoryProvider implements Provider {
    public static RegistrationCallback provideRegistrationRepository(ServiceModule instance, Persistence persistence, NetworkController networkController, DeviceRecognition deviceRecognition,Encryption encryption) {
    // Arguments keep their order: persistence, network controller, device recognition, encryption.
    // A null callback from the module becomes a NullPointerException rather than being returned.
    return Preconditions.checkNotNullFromProvides(instance.provideRegistrationService(persistence, networkController,deviceRecognition, encryption));
  }

  /**
   * The class is abstract, so no injected instance exists here; callers with resolved values use
   * the static helper.
   */
  @Override
  public abstract Object get();
}
