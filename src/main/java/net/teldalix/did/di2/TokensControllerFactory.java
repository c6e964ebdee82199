/*
 * Supplies a TokensController built by ServiceModule.provideTokensController from persistence,
 * encryption and device recognition. The three inputs live in providers and are resolved only when
 * get runs. get forwards them, with the module, to the static provideTokensController helper,
 * which rejects a null. create is a static shortcut for the constructor.
 */
package net.teldalix.did.di2;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.privelio.did.sdk.tokens.tokens.api.TokensController;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldalix.did.encryption.Encryption;

/**
 * An implementation of {@link Provider} that can
 * {@linkplain Provider#get() provide} instances using
 * {@link ServiceModule#provideTokensController(com.privelio.did.sdk.data.local.persistence.api.Persistence, net.teldalix.did.encryption.Encryption, com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition)}.
 */
public final class TokensControllerFactory implements Provider {
  private final ServiceModule module;

  private final Provider<Persistence> persistenceProvider;

  private final Provider<Encryption> encryptionProvider;

  private final Provider<DeviceRecognition> recognitionProvider;

  /**
   * Stores the providers without invoking them, so wiring this factory creates no tokens
   * controller and no dependencies.
   */
  public TokensControllerFactory(ServiceModule module,
      Provider<Persistence> persistenceProvider,
      Provider<Encryption> encryptionProvider,
      Provider<DeviceRecognition> recognitionProvider) {
    this.module = module;
    this.persistenceProvider = persistenceProvider;
    this.encryptionProvider = encryptionProvider;
    this.recognitionProvider = recognitionProvider;
  }

  @Override
  public TokensController get() {
    // On every get, the providers are called in the order persistence, encryption, recognition,
    // and the module is called afterwards each time; nothing is cached.
    return provideTokensController(module, persistenceProvider.get(), encryptionProvider.get(), recognitionProvider.get());
  }

  public static TokensController provideTokensController(ServiceModule instance, Persistence persistence, Encryption encryption, DeviceRecognition deviceRecognition) {
    // Can be called directly with resolved values; the returned controller passes through
    // unchanged when it is not null.
    return Preconditions.checkNotNullFromProvides(instance.provideTokensController(persistence, encryption, deviceRecognition));
  }

  public static TokensControllerFactory create(ServiceModule module,
      Provider<Persistence> persistenceProvider,
      Provider<Encryption> encryptionProvider,
      Provider<DeviceRecognition> recognitionProvider) {
    return new TokensControllerFactory(module, persistenceProvider, encryptionProvider, recognitionProvider);
  }
}
