package net.teldalix.did.di2;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.privelio.did.sdk.tokens.tokens.api.TokensController;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldalix.did.service.token.ChallengeOtpProcessor;
import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.otp_auth.OTPAuthenticationAPI;

/**
 * An implementation of {@link Provider} that can
 * {@linkplain Provider#get() provide} instances using
 * {@link net.teldalix.did.di2.AppModule#provideOtpAuth(com.privelio.did.sdk.data.local.persistence.api.Persistence, com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition, com.privelio.did.sdk.tokens.tokens.api.TokensController, net.teldalix.did.encryption.Encryption, net.teldalix.did.common.account.AccountManager2, net.teldalix.did.service.token.ChallengeOtpProcessor)}.
 */
public abstract class OtpAuthenticationApiProvider implements Provider {
    /**
     * The order is persistence, device, tokens, encryption, account, processor, matching
     * provideOtpAuth. A null result throws.
     */
    public static OTPAuthenticationAPI provideOtpAuthenticationApi(AppModule instance, Persistence persistence, DeviceRecognition deviceRecognition, TokensController tokensController, Encryption encryption, AccountManager2 accountManager, ChallengeOtpProcessor otpProcessor) {
    return Preconditions.checkNotNullFromProvides(instance.provideOtpAuth(persistence,deviceRecognition, tokensController, encryption, accountManager, otpProcessor));
  }

  @Override
  public abstract Object get();
}
