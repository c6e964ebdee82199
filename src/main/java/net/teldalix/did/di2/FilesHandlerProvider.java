/*
 * Yields a FilesHandler by handing a Context, fetched lazily from its provider, to the module's
 * provideFilesHandler. get delegates to the static helper, which callers can also use directly
 * with an explicit module and context. A null handler throws.
 */
package net.teldalix.did.di2;

import android.content.Context;

import com.privelio.did.sdk.encryptor.legacy.files.FilesHandler;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * An implementation of {@link Provider} that can
 * {@linkplain Provider#get() provide} instances using
 * {@link net.teldalix.did.di2.AppModule#provideFilesHandler(Context)}.
 */
public final class FilesHandlerProvider implements Provider {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public FilesHandlerProvider(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FilesHandler get() {
    // The context provider is not touched in the constructor. It is read on each get, and each
    // call reaches provideFilesHandler again.
    return provideFilesHandler(module, this.contextProvider.get());
  }

  public static FilesHandler provideFilesHandler(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideFilesHandler(context));
  }

  public static FilesHandlerProvider create(AppModule module,
      Provider<Context> contextProvider) {
    return new FilesHandlerProvider(module, contextProvider);
  }
}
