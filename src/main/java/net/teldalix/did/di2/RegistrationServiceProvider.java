/*
 * Static bridge that derives a MethodProvider from a TokensController via
 * AppModule.provideRegistrationHelper.
 */
package net.teldalix.did.di2;

import com.privelio.did.sdk.tokens.tokens.api.TokensController;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldalix.did.common.registration.method.MethodProvider;

/**
 * An implementation of {@link Provider} that can
 * {@linkplain Provider#get() provide} instances using
 * {@link net.teldalix.did.di2.AppModule#provideRegistrationHelper(TokensController)}.
 */
public abstract class RegistrationServiceProvider implements Provider {
    public static MethodProvider provideRegistrationService(AppModule instance, TokensController tokensController) {
    // This is a single pass-through call. A null MethodProvider throws NullPointerException from
    // checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(instance.provideRegistrationHelper(tokensController));
  }

  /**
   * Left abstract, so only the static helper can be called directly.
   */
  @Override
  public abstract Object get();
}
