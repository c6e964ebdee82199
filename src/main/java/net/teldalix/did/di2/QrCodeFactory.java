/*
 * Supplies the QRTransactionService through ServiceModule.provideQrService. The factory keeps one
 * Provider per dependency (context, encryption, persistence, cipher helper, fingerprint controller
 * and task factory), asks each for a value on every get() call, and hands the values to the static
 * provideQrCode, which rejects null.
 */
package net.teldalix.did.di2;

import android.content.Context;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldalix.images.CipherHelper;
import net.teldalix.did.common.fingerprint.FingerprintController;
import net.teldalix.did.common.tasks.TaskFactory;
import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.qr.QRTransactionService;

/**
 * Raw Provider implementation; get() declares QRTransactionService as its result type.
 */
public final class QrCodeFactory implements Provider {
  private final ServiceModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Encryption> encryptionProvider;

  private final Provider<Persistence> persistenceProvider;

  private final Provider<CipherHelper> cipherHelperProvider;

  private final Provider<FingerprintController> fingerprintProvider;

  /**
   * The TaskFactory provider is queried last in get(), after the other five.
   */
  private final Provider<TaskFactory> taskFactoryProvider;

  public QrCodeFactory(ServiceModule module, Provider<Context> contextProvider,
      Provider<Encryption> encryptionProvider, Provider<Persistence> persistenceProvider,
      Provider<CipherHelper> cipherHelperProvider, Provider<FingerprintController> fingerprintProvider,
      Provider<TaskFactory> taskFactoryProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.encryptionProvider = encryptionProvider;
    this.persistenceProvider = persistenceProvider;
    this.cipherHelperProvider = cipherHelperProvider;
    this.fingerprintProvider = fingerprintProvider;
    this.taskFactoryProvider = taskFactoryProvider;
  }

  @Override
  public QRTransactionService get() {
    // Java evaluates these arguments left to right, so dependencies are obtained in the order
    // context, encryption, persistence, cipher helper, fingerprint, task factory; the module call
    // happens only after all six succeed.
    return provideQrCode(module, contextProvider.get(), encryptionProvider.get(), persistenceProvider.get(), cipherHelperProvider.get(), fingerprintProvider.get(), taskFactoryProvider.get());
  }

  public static QRTransactionService provideQrCode(ServiceModule instance, Context context,
      Encryption encryption, Persistence persistence, CipherHelper cipherHelper,
      FingerprintController fingerprint, TaskFactory taskFactory) {
    // The module method is named provideQrService even though this factory method is
    // provideQrCode; checkNotNullFromProvides throws when it returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideQrService(context, encryption, persistence, cipherHelper, fingerprint, taskFactory));
  }

  /**
   * Static equivalent of the constructor with identical parameters.
   */
  public static QrCodeFactory create(ServiceModule module, Provider<Context> contextProvider,
      Provider<Encryption> encryptionProvider, Provider<Persistence> persistenceProvider,
      Provider<CipherHelper> cipherHelperProvider, Provider<FingerprintController> fingerprintProvider,
      Provider<TaskFactory> taskFactoryProvider) {
    return new QrCodeFactory(module, contextProvider, encryptionProvider, persistenceProvider, cipherHelperProvider, fingerprintProvider, taskFactoryProvider);
  }
}
