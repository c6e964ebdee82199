/*
 * Supplies AccountManager2 objects for dependency injection by combining
 * ServiceModule.provideAccount with six dependencies. Each call to get() asks every stored
 * Provider for a value and passes the results, in constructor order, to the static provideAccount,
 * which rejects a null result.
 */
package net.teldalix.did.di2;

import android.content.Context;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.privelio.did.sdk.tokens.tokens.api.TokensController;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.common.broadcast.BroadcastManager;
import net.teldalix.did.encryption.Encryption;

/**
 * Implements the raw Provider type; get() narrows its return type to AccountManager2.
 */
public final class AccountFactory implements Provider {
  private final ServiceModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Encryption> encryptionProvider;

  private final Provider<Persistence> persistenceProvider;

  private final Provider<DeviceRecognition> deviceRecognitionProvider;

  private final Provider<TokensController> tokensProvider;

  private final Provider<BroadcastManager> broadcastManagerProvider;

  public AccountFactory(ServiceModule module, Provider<Context> contextProvider,
      Provider<Encryption> encryptionProvider, Provider<Persistence> persistenceProvider,
      Provider<DeviceRecognition> deviceRecognitionProvider,
      Provider<TokensController> tokensProvider, Provider<BroadcastManager> broadcastManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.encryptionProvider = encryptionProvider;
    this.persistenceProvider = persistenceProvider;
    this.deviceRecognitionProvider = deviceRecognitionProvider;
    this.tokensProvider = tokensProvider;
    this.broadcastManagerProvider = broadcastManagerProvider;
  }

  /**
   * Every call asks all six providers again, so whether dependencies are shared across accounts
   * depends on the providers passed in.
   */
  @Override
  public AccountManager2 get() {
    return provideAccount(module, contextProvider.get(), encryptionProvider.get(), persistenceProvider.get(), deviceRecognitionProvider.get(), tokensProvider.get(), broadcastManagerProvider.get());
  }

  public static AccountManager2 provideAccount(ServiceModule instance, Context context,
      Encryption encryption, Persistence persistence, DeviceRecognition deviceRecognition,
      TokensController tokens, BroadcastManager broadcastManager) {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null, so
    // callers never receive null from this method.
    return Preconditions.checkNotNullFromProvides(instance.provideAccount(context, encryption, persistence, deviceRecognition, tokens, broadcastManager));
  }

  /**
   * Static equivalent of the constructor, taking the same arguments in the same order.
   */
  public static AccountFactory create(ServiceModule module, Provider<Context> contextProvider,
      Provider<Encryption> encryptionProvider, Provider<Persistence> persistenceProvider,
      Provider<DeviceRecognition> deviceRecognitionProvider,
      Provider<TokensController> tokensProvider, Provider<BroadcastManager> broadcastManagerProvider) {
    return new AccountFactory(module, contextProvider, encryptionProvider, persistenceProvider, deviceRecognitionProvider, tokensProvider, broadcastManagerProvider);
  }
}
