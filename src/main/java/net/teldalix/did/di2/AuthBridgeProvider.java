/*
 * Supplies a ResponseCodeParser by calling the module's provideGsonHelper with a Logger2 taken
 * from an injected provider. get resolves the logger on each call and routes through the static
 * helper, which turns a null result into an exception.
 */
package net.teldalix.did.di2;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldalix.did.service.token.ResponseCodeParser;
import net.teldalix.did.util.Logger2;

/**
 * An implementation of {@link Provider} that can
 * {@linkplain Provider#get() provide} instances using
 * {@link net.teldalix.did.di2.AppModule#provideGsonHelper(net.teldalix.did.util.Logger2)}.
 */
public final class AuthBridgeProvider implements Provider {
  private final AppModule module;

  private final Provider<Logger2> loggerProvider;

  public AuthBridgeProvider(AppModule module, Provider<Logger2> loggerProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public ResponseCodeParser get() {
    // Every get looks up the logger again and calls the module again; nothing is cached here.
    return provideAuthBridge(module, loggerProvider.get());
  }

  public static AuthBridgeProvider create(
      AppModule module, Provider<Logger2> loggerProvider) {
    return new AuthBridgeProvider(module, loggerProvider);
  }

    public static ResponseCodeParser provideAuthBridge(AppModule instance, Logger2 logger) {
    return Preconditions.checkNotNullFromProvides(instance.provideGsonHelper(logger));
  }
}
