/*
 * Produces a ConnectionFactory from the module's createConnectionFactory, pulling the Context from
 * an injected provider each time get is called. The constructor and create build the same
 * provider, and the static helper performs the null check for both paths.
 */
package net.teldalix.did.di2;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldalix.did.oz.http.ConnectionFactory;

/**
 * An implementation of {@link Provider} that can
 * {@linkplain Provider#get() provide} instances using
 * {@link net.teldalix.did.di2.AppModule#createConnectionFactory(Context)}.
 */
public final class DeviceAgentProvider implements Provider {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public DeviceAgentProvider(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectionFactory get() {
    // The context provider is queried on every call, so each get invokes createConnectionFactory
    // again.
    return provideDeviceAgent( module,this.contextProvider.get());
  }

  public static DeviceAgentProvider create(AppModule module, Provider<Context> contextProvider) {
    return new DeviceAgentProvider(module, contextProvider);
  }

  public static ConnectionFactory provideDeviceAgent(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.createConnectionFactory(context));
  }
}
