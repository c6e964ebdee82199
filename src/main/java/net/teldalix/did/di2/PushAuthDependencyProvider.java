/*
 * Supplies a PushTransactionApi built by AppModule.providePushAuthService from encryption, device
 * recognition, persistence, account manager, logger and task factory. The six dependencies are
 * stored as providers and only resolved when get runs. get then hands them, with the module, to
 * the static providePushAuthDependency helper, which forwards them and throws on a null result.
 */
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
  /**
   * The module that performs construction via providePushAuthService; this provider adds nothing
   * beyond resolving inputs and checking for null.
   */
  private final AppModule module;

  private final Provider<Encryption> encryptionProvider;

  private final Provider<DeviceRecognition> recognitionProvider;

  private final Provider<Persistence> persistenceProvider;

  private final Provider<AccountManager2> accountManagerProvider;

  private final Provider<Logger2> loggerProvider;

  private final Provider<TaskFactory> taskFactoryProvider;

  /**
   * Stores the providers without calling them, so constructing this object creates no
   * dependencies.
   */
  public PushAuthDependencyProvider(
      AppModule module,
      Provider<Encryption> encryptionProvider,
      Provider<DeviceRecognition> recognitionProvider,
      Provider<Persistence> persistenceProvider,
      Provider<AccountManager2> accountManagerProvider,
      Provider<Logger2> loggerProvider,
      Provider<TaskFactory> taskFactoryProvider) {
    this.module = module;
    this.encryptionProvider = encryptionProvider;
    this.recognitionProvider = recognitionProvider;
    this.persistenceProvider = persistenceProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.loggerProvider = loggerProvider;
    this.taskFactoryProvider = taskFactoryProvider;
  }

  @Override
  public PushTransactionApi get() {
    // Providers are called left to right in the order encryption, recognition, persistence,
    // account manager, logger, task factory, matching the helper's parameters. A provider that
    // throws stops the chain before the module runs.
    return providePushAuthDependency(module, encryptionProvider.get(), recognitionProvider.get(), persistenceProvider.get(), accountManagerProvider.get(), loggerProvider.get(), taskFactoryProvider.get());
  }

  public static PushAuthDependencyProvider create(
      AppModule module,
      Provider<Encryption> encryptionProvider,
      Provider<DeviceRecognition> recognitionProvider,
      Provider<Persistence> persistenceProvider,
      Provider<AccountManager2> accountManagerProvider,
      Provider<Logger2> loggerProvider,
      Provider<TaskFactory> taskFactoryProvider) {
    // Same as calling the constructor; there is no caching or scoping here.
    return new PushAuthDependencyProvider(module, encryptionProvider, recognitionProvider, persistenceProvider, accountManagerProvider, loggerProvider, taskFactoryProvider);
  }

  public static PushTransactionApi providePushAuthDependency(AppModule instance, Encryption encryption, DeviceRecognition deviceRecognition, Persistence persistence, AccountManager2 accountManager, Logger2 logger, TaskFactory taskFactory) {
    // Usable directly with resolved values. The null check raises NullPointerException if
    // providePushAuthService returns null; otherwise the value passes through.
    return Preconditions.checkNotNullFromProvides(instance.providePushAuthService(encryption, deviceRecognition, persistence, accountManager, logger, taskFactory));
  }
}
