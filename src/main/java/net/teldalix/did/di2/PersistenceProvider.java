/*
 * Supplies a Persistence by giving the module's providePersistence a Context pulled from an
 * injected provider. get resolves the context and defers to the static helper, whose null check
 * turns a missing result into NullPointerException. create is a static alias for the constructor.
 */
package net.teldalix.did.di2;

import android.content.Context;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * An implementation of {@link Provider} that can
 * {@linkplain Provider#get() provide} instances using
 * {@link net.teldalix.did.di2.AppModule#providePersistence(Context)}.
 */
public final class PersistenceProvider implements Provider {
  private final AppModule module;
  private final Provider<Context> contextProvider;


  public PersistenceProvider(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Persistence get() {
    // There is no caching: each get triggers another providePersistence call with a freshly
    // fetched context.
    return providePersistence(module,this.contextProvider.get());
  }

  public static  Persistence providePersistence(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.providePersistence(context));
  }
  public static PersistenceProvider create(
      AppModule module, Provider<Context> contextProvider) {
    return new PersistenceProvider(module, contextProvider);
  }
}
