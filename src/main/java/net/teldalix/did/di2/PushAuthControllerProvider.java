/*
 * Builds a PushAuthController from seven dependencies held as providers: context, encryption,
 * account manager, persistence, push notification provider, push transaction API and fingerprint
 * controller. get resolves every provider at call time and passes the values, together with the
 * ServiceModule, to the static providePushAuthController helper. That helper forwards them to the
 * module and rejects a null. create mirrors the constructor, so callers can build the provider
 * without new.
 */
package net.teldalix.did.di2;

import android.content.Context;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.common.fingerprint.FingerprintController;
import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.push_auth.PushAuthController;
import net.teldalix.did.push_auth.PushNotificationProvider;
import net.teldalix.did.push_auth.server2.PushTransactionApi;

/**
 * An implementation of {@link Provider} that can
 * {@linkplain Provider#get() provide} instances using
 * {@link net.teldalix.did.di2.ServiceModule#providePushAuthController(android.content.Context, net.teldalix.did.encryption.Encryption, net.teldalix.did.common.account.AccountManager2, com.privelio.did.sdk.data.local.persistence.api.Persistence, net.teldalix.did.push_auth.PushNotificationProvider, net.teldalix.did.push_auth.server2.PushTransactionApi, net.teldalix.did.common.fingerprint.FingerprintController)}.
 */
public final class PushAuthControllerProvider implements Provider {
  /**
   * The ServiceModule whose providePushAuthController does the actual construction; it stays fixed
   * for the life of this provider.
   */
  private final ServiceModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Encryption> encryptionProvider;

  private final Provider<AccountManager2> accountManagerProvider;

  private final Provider<Persistence> persistenceProvider;

  /**
   * Supplies the PushNotificationProvider passed fifth to the module.
   */
  private final Provider<PushNotificationProvider> pushChannelProvider;

  /**
   * Supplies the PushTransactionApi passed sixth to the module.
   */
  private final Provider<PushTransactionApi> pushAuthStoreProvider;

  /**
   * Supplies the FingerprintController, the last argument.
   */
  private final Provider<FingerprintController> fingerprintProvider;

  /**
   * The providers are only stored here and none is invoked until get, so building this object
   * triggers no dependency creation.
   */
  public PushAuthControllerProvider(
      ServiceModule module,
      Provider<Context> contextProvider,
      Provider<Encryption> encryptionProvider,
      Provider<AccountManager2> accountManagerProvider,
      Provider<Persistence> persistenceProvider,
      Provider<PushNotificationProvider> pushChannelProvider,
      Provider<PushTransactionApi> pushAuthStoreProvider,
      Provider<FingerprintController> fingerprintProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.encryptionProvider = encryptionProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.persistenceProvider = persistenceProvider;
    this.pushChannelProvider = pushChannelProvider;
    this.pushAuthStoreProvider = pushAuthStoreProvider;
    this.fingerprintProvider = fingerprintProvider;
  }

  @Override
  public PushAuthController get() {
    // Each get calls all seven providers left to right in parameter order and only then the
    // module, so every call may build new dependencies and a new controller. An exception from any
    // provider propagates before the module is reached.
    return providePushAuthController(module, contextProvider.get(), encryptionProvider.get(), accountManagerProvider.get(), persistenceProvider.get(), pushChannelProvider.get(), pushAuthStoreProvider.get(), fingerprintProvider.get());
  }

  public static PushAuthControllerProvider create(
      ServiceModule module,
      Provider<Context> contextProvider,
      Provider<Encryption> encryptionProvider,
      Provider<AccountManager2> accountManagerProvider,
      Provider<Persistence> persistenceProvider,
      Provider<PushNotificationProvider> pushChannelProvider,
      Provider<PushTransactionApi> pushAuthStoreProvider,
      Provider<FingerprintController> fingerprintProvider) {
    // This is a pure factory alias that adds no validation or caching over the constructor.
    return new PushAuthControllerProvider(module, contextProvider, encryptionProvider, accountManagerProvider, persistenceProvider, pushChannelProvider, pushAuthStoreProvider, fingerprintProvider);
  }

  /**
   * Calls ServiceModule.providePushAuthController, not the AppModule method of the same name that
   * returns a PushProcessor. The order is context, encryption, account manager, persistence, push
   * channel, transaction API, fingerprint, and a null result throws.
   */
  public static  PushAuthController providePushAuthController(ServiceModule instance,
                                                              Context context,
                                                              Encryption encryption,
                                                              AccountManager2 accountManager,
                                                              Persistence persistence,
                                                              PushNotificationProvider pushNotificationProvider,
                                                              PushTransactionApi transactionApi,
                                                              FingerprintController fingerprintController) {
    // Because this method is static, callers holding already-resolved values can use it without a
    // provider instance. The module call runs inside checkNotNullFromProvides, which returns the
    // value unchanged when it is not null.
    return Preconditions.checkNotNullFromProvides(instance.providePushAuthController(context, encryption,accountManager, persistence,pushNotificationProvider,transactionApi,fingerprintController));
  }
}
