/*
 * Exposes AppModule's Context as a Provider, throwing instead of returning null if the module
 * holds none.
 */
package net.teldalix.did.di2;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContextFactory implements Provider {
  private final AppModule module;

  public ContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static Context provideContext(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getContext());
  }

  public static ContextFactory create(AppModule module) {
    return new ContextFactory(module);
  }
}
