/*
 * Produces DeviceRecognition from AppModule.provideDeviceRecognition, fetching a fresh Context and
 * Persistence from their providers on each get() call.
 */
package net.teldalix.did.di2;

import android.content.Context;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceRecognitionFactory2 implements Provider {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Persistence> persistenceProvider;

  public DeviceRecognitionFactory2(AppModule module, Provider<Context> contextProvider,
      Provider<Persistence> persistenceProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.persistenceProvider = persistenceProvider;
  }

  @Override
  public DeviceRecognition get() {
    // Arguments are evaluated left to right, so the context provider is queried before the
    // persistence provider.
    return provideDeviceRecognition(module, contextProvider.get(), persistenceProvider.get());
  }

  public static DeviceRecognition provideDeviceRecognition(AppModule instance, Context context,
      Persistence persistence) {
    // Throws NullPointerException if the module yields null, so a successful call always returns a
    // DeviceRecognition.
    return Preconditions.checkNotNullFromProvides(instance.provideDeviceRecognition(context, persistence));
  }

  public static DeviceRecognitionFactory2 create(AppModule module, Provider<Context> contextProvider,
      Provider<Persistence> persistenceProvider) {
    return new DeviceRecognitionFactory2(module, contextProvider, persistenceProvider);
  }
}
