/*
 * Static bridge that wraps an OfflineController into an OfflineAuthenticationAPI via
 * OfflineModule.createOfflineAuthenticationApi, which in the shown module builds an
 * OfflineAuthenticator.
 */
package net.teldalix.did.di2;

import com.privelio.did.sdk.offline.controller.OfflineController;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldalix.did.offline_auth.OfflineAuthenticationAPI;

/**
 * An implementation of {@link Provider} that can
 * {@linkplain Provider#get() provide} instances using
 * {@link net.teldalix.did.di2.OfflineModule#createOfflineAuthenticationApi(com.privelio.did.sdk.offline.controller.OfflineController)}.
 */
public abstract class OfflineAuthenticationApiProvider implements Provider {
  public static OfflineAuthenticationAPI provideOfflineAuthenticationApi(OfflineModule instance, OfflineController controller) {
    // The shown module returns a newly constructed object, so the null check only matters for a
    // subclass that overrides the method.
    return Preconditions.checkNotNullFromProvides(instance.createOfflineAuthenticationApi(controller));
  }

  @Override
  public abstract Object get();
}
