/*
 * Static bridge that asks ServiceModule.provideInboxStore for a TransactionFetcher, given a
 * context, persistence, encryption and device recognition.
 */
package net.teldalix.did.di2;

import android.content.Context;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.inbox.TransactionFetcher;

/**
 * An implementation of {@link Provider} that can
 * {@linkplain Provider#get() provide} instances using
 * {@link ServiceModule#provideInboxStore(Context, Persistence, Encryption, DeviceRecognition)}.
 */
public abstract class InboxProvider implements Provider {
  public static TransactionFetcher provideInbox(ServiceModule instance, Context context, Persistence persistence, Encryption encryption, DeviceRecognition deviceRecognition) {
    // Arguments keep their order. A null TransactionFetcher from the module raises
    // NullPointerException through checkNotNullFromProvides instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.provideInboxStore(context, persistence, encryption, deviceRecognition));
  }

  @Override
  public abstract Object get();
}
