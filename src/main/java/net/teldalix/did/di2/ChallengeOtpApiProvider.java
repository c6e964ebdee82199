package net.teldalix.did.di2;

import com.privelio.did.sdk.tokens.tokens.api.TokensController;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.otp_auth.ocra.ChallengeOtpApi;

/**
 * An implementation of {@link Provider} that can
 * {@linkplain Provider#get() provide} instances using
 * {@link net.teldalix.did.di2.AppModule#provideChallengeOtp(net.teldalix.did.common.account.AccountManager2, com.privelio.did.sdk.tokens.tokens.api.TokensController)}.
 */
public abstract class ChallengeOtpApiProvider implements Provider {
    /**
     * The account manager and the tokens controller are passed unchanged to provideChallengeOtp,
     * and a null result throws.
     */
    public static ChallengeOtpApi provideChallengeOtpApi(AppModule instance, AccountManager2 accountManager, TokensController tokensController) {
    return Preconditions.checkNotNullFromProvides(instance.provideChallengeOtp(accountManager, tokensController));
  }

  @Override
  public abstract Object get();
}
