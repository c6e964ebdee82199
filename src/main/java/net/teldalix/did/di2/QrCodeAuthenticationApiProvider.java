/*
 * Static bridge that assembles a QRCodeAuthenticationAPI through AppModule.provideQrAuth from a
 * context, an account manager, persistence, a device registration manager and a QR transaction
 * service.
 */
package net.teldalix.did.di2;

import android.content.Context;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.common.registration.DeviceRegistrationManager;
import net.teldalix.did.qr.QRCodeAuthenticationAPI;
import net.teldalix.did.qr.QRTransactionService;

/**
 * An implementation of {@link Provider} that can
 * {@linkplain Provider#get() provide} instances using
 * {@link net.teldalix.did.di2.AppModule#provideQrAuth(android.content.Context, net.teldalix.did.common.account.AccountManager2, com.privelio.did.sdk.data.local.persistence.api.Persistence, net.teldalix.did.common.registration.DeviceRegistrationManager, net.teldalix.did.qr.QRTransactionService)}.
 */
public abstract class QrCodeAuthenticationApiProvider implements Provider {
    public static QRCodeAuthenticationAPI provideQrCodeAuthenticationApi(AppModule instance, Context context, AccountManager2 accountManager, Persistence persistence, DeviceRegistrationManager registrationManager, QRTransactionService qrService) {
    // The five inputs are forwarded unchanged in that exact order. checkNotNullFromProvides
    // returns the API as is, or throws NullPointerException when the module yields null.
    return Preconditions.checkNotNullFromProvides(instance.provideQrAuth(context, accountManager, persistence, registrationManager, qrService));
  }

  /**
   * get stays abstract, so unless subclassed this class is only usable through its static helper.
   */
  @Override
  public abstract Object get();
}
