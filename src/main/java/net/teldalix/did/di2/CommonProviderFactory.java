/*
 * Produces the BroadcastManager by asking the context provider for a Context on each get() and
 * passing it to AppModule.provideBroadcastHelper.
 */
package net.teldalix.did.di2;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldalix.did.common.broadcast.BroadcastManager;

public final class CommonProviderFactory implements Provider {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public CommonProviderFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public BroadcastManager get() {
    return provideCommon(module, contextProvider.get());
  }

  public static BroadcastManager provideCommon(AppModule instance, Context context) {
    // A null from the module is turned into a NullPointerException here rather than passed on.
    return Preconditions.checkNotNullFromProvides(instance.provideBroadcastHelper(context));
  }

  public static CommonProviderFactory create(AppModule module, Provider<Context> contextProvider) {
    return new CommonProviderFactory(module, contextProvider);
  }
}
