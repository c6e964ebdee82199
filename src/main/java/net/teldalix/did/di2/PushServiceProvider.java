/*
 * Static bridge that builds a PushProcessor by calling AppModule.providePushAuthController with a
 * context, an account manager, a registration manager and encryption.
 */
package net.teldalix.did.di2;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.common.registration.DeviceRegistrationManager;
import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.push_auth.handler.PushProcessor;

/**
 * An implementation of {@link Provider} that can
 * {@linkplain Provider#get() provide} instances using
 * {@link net.teldalix.did.di2.AppModule#providePushAuthController(android.content.Context, net.teldalix.did.common.account.AccountManager2, net.teldalix.did.common.registration.DeviceRegistrationManager, net.teldalix.did.encryption.Encryption)}.
 */
public abstract class PushServiceProvider implements Provider {
  public static PushProcessor providePushService(AppModule instance, Context context, AccountManager2 account, DeviceRegistrationManager registrationManager, Encryption encryption) {
    // This four-argument AppModule method returns a PushProcessor and is distinct from the
    // seven-argument ServiceModule method of the same name that yields a PushAuthController. A
    // null result throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providePushAuthController(context, account, registrationManager, encryption));
  }

  @Override
  public abstract Object get();
}
