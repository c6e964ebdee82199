/*
 * Static bridge that builds a ChallengeOtpProcessor by forwarding a tokens controller, a
 * DeviceRecognition and an Encryption to the module's provideTokenHandler, turning a null result
 * into an exception.
 */
package net.teldalix.did.di2;

import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.privelio.did.sdk.tokens.tokens.api.TokensController;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldalix.did.service.token.ChallengeOtpProcessor;
import net.teldalix.did.encryption.Encryption;

/**
 * An implementation of {@link Provider} that can
 * {@linkplain Provider#get() provide} instances using
 * {@link net.teldalix.did.di2.AppModule#provideTokenHandler(com.privelio.did.sdk.tokens.tokens.api.TokensController, com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition, net.teldalix.did.encryption.Encryption)}.
 */
public abstract class CryptoEngineProvider implements Provider {
    public static ChallengeOtpProcessor provideCryptoEngine(AppModule instance, TokensController tokensController, DeviceRecognition recognition, Encryption encryption) {
    // Arguments pass through in the order they arrive. A null from provideTokenHandler makes
    // checkNotNullFromProvides throw NullPointerException instead of reaching the caller.
    return Preconditions.checkNotNullFromProvides(instance.provideTokenHandler(tokensController, recognition, encryption));
  }

  @Override
  public abstract Object get();
}
