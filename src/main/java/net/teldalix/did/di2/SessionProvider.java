/*
 * Supplies an Encryption produced by AppModule.provideEncryptionService from a context, device
 * recognition, a FilesHandler and a Key. Each input is held as a provider and resolved inside get.
 * get passes the values, with the module, to the static provideSession helper, which forwards them
 * and throws if the module returns null.
 */
package net.teldalix.did.di2;

import android.content.Context;

import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.privelio.did.sdk.encryptor.legacy.files.FilesHandler;

import dagger.internal.Preconditions;

import java.security.Key;

import javax.inject.Provider;

import net.teldalix.did.encryption.Encryption;

/**
 * An implementation of {@link Provider} that can
 * {@linkplain Provider#get() provide} instances using
 * {@link AppModule#provideEncryptionService(android.content.Context, com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition, com.privelio.did.sdk.encryptor.legacy.files.FilesHandler, java.security.Key)}.
 */
public final class SessionProvider implements Provider {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  private final Provider<DeviceRecognition> recognitionProvider;

  private final Provider<FilesHandler> handlerProvider;

  /**
   * Supplies the java.security.Key handed last to provideEncryptionService.
   */
  private final Provider<Key> keyProvider;

  /**
   * Only stores the providers; no dependency is created during construction.
   */
  public SessionProvider(  AppModule module,  Provider<Context> contextProvider, Provider<DeviceRecognition> recognitionProvider  , Provider<FilesHandler> handlerProvider, Provider<Key> keyProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.recognitionProvider = recognitionProvider;
    this.handlerProvider = handlerProvider;
    this.keyProvider = keyProvider;
  }

  @Override
  public Encryption get() {
    // Providers are read in the order context, recognition, files handler, key. All four are asked
    // again on every get, and provideEncryptionService is called again each time.
    return provideSession(module,this.contextProvider.get(),recognitionProvider.get(),  handlerProvider.get(),keyProvider.get());
  }
  public static Encryption provideSession( AppModule instance, Context context, DeviceRecognition deviceRecognition, FilesHandler filesHandler,Key key) {
    return Preconditions.checkNotNullFromProvides(instance.provideEncryptionService(context, deviceRecognition, filesHandler, key));
  }

  public static SessionProvider create(
      AppModule module,Provider<Context> contextProvider,
      Provider<DeviceRecognition> recognitionProvider, Provider<FilesHandler> handlerProvider,Provider<Key> keyProvider) {
    return new SessionProvider(module, contextProvider,recognitionProvider,  handlerProvider, keyProvider);
  }
}
