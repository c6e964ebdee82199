package net.teldalix.did.di2;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.common.tasks.TaskFactory;
import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.util.Logger2;
import net.teldalix.did.push_auth.server2.PushTransactionApi;

/**
 * An implementation of {@link Provider} that can
 * {@linkplain Provider#get() provide} instances using
 * {@link AppModule#providePushAuthService(net.teldalix.did.encryption.Encryption, com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition, com.privelio.did.sdk.data.local.persistence.api.Persistence, net.teldalix.did.common.account.AccountManager2, net.teldalix.did.util.Logger2, net.teldalix.did.common.tasks.TaskFactory)}.
 */
public final class PushAuthDependencyProvider implements Provider {
  private final AppModule module;

  /**
   * Named accountProvider, but it provides the Encryption passed as the first argument to
   * providePushAuthService.
   */
  private final Provider<Encryption> accountProvider;

  private final Provider<DeviceRecognition> recognitionProvider;

  private final Provider<Persistence> persistenceProvider;

  private final Provider<AccountManager2> accountManagerProvider;

  /**
   * Despite the ml prefix, this provider supplies the Logger2 instance.
   */
  private final Provider<Logger2> mlConfigProvider;

  /**
   * Despite its name, this provider supplies the TaskFactory.
   */
  private final Provider<TaskFactory> mlKeyProvider;

  public PushAuthDependencyProvider(
      AppModule module,
      Provider<Encryption> accountProvider,
      Provider<DeviceRecognition> recognitionProvider,
      Provider<Persistence> persistenceProvider,
      Provider<AccountManager2> accountManagerProvider,
      Provider<Logger2> mlConfigProvider,
      Provider<TaskFactory> mlKeyProvider) {
    this.module = module;
    this.accountProvider = accountProvider;
    this.recognitionProvider = recognitionProvider;
    this.persistenceProvider = persistenceProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.mlConfigProvider = mlConfigProvider;
    this.mlKeyProvider = mlKeyProvider;
  }

  /**
   * Each call resolves all six providers in declaration order and builds a new PushTransactionApi.
   * Nothing is cached here.
   */
  @Override
  public PushTransactionApi get() {
    return providePushAuthDependency(module, accountProvider.get(), recognitionProvider.get(), persistenceProvider.get(), accountManagerProvider.get(), mlConfigProvider.get(), mlKeyProvider.get());
  }

  public static PushAuthDependencyProvider create(
      AppModule module,
      Provider<Encryption> accountProvider,
      Provider<DeviceRecognition> recognitionProvider,
      Provider<Persistence> persistenceProvider,
      Provider<AccountManager2> accountManagerProvider,
      Provider<Logger2> mlConfigProvider,
      Provider<TaskFactory> mlKeyProvider) {
    return new PushAuthDependencyProvider(module, accountProvider, recognitionProvider, persistenceProvider, accountManagerProvider, mlConfigProvider, mlKeyProvider);
  }

  /**
   * The argument order is encryption, device, persistence, account manager, logger, task factory,
   * matching providePushAuthService. Swapping two arguments of different types would not compile,
   * but the order must still follow the module signature. A null result throws.
   */
  public static PushTransactionApi providePushAuthDependency(AppModule instance, Encryption auth, DeviceRecognition mDevice, Persistence mPersistence, AccountManager2 mAccountManager, Logger2 logger, TaskFactory ml) {
    return Preconditions.checkNotNullFromProvides(instance.providePushAuthService(auth, mDevice, mPersistence, mAccountManager, logger, ml));
  }
}
