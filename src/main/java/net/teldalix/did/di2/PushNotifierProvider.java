/*
 * Static bridge that obtains a PushNotifier from FaceAuthModule.provideFacePushNotifier, given
 * persistence, a context and a NotificationBuilder. No instance state is kept.
 */
package net.teldalix.did.di2;

import android.content.Context;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldalix.did.face_auth.PushNotifier;
import net.teldalix.did.face_auth.builders.NotificationBuilder;

/**
 * An implementation of {@link Provider} that can
 * {@linkplain Provider#get() provide} instances using
 * {@link net.teldalix.did.di2.FaceAuthModule#provideFacePushNotifier(com.privelio.did.sdk.data.local.persistence.api.Persistence, android.content.Context, net.teldalix.did.face_auth.builders.NotificationBuilder)}.
 */
public abstract class PushNotifierProvider implements Provider {
    public static PushNotifier providePushNotifier(FaceAuthModule instance, Persistence persistence, Context context, NotificationBuilder builder) {
    // The helper takes persistence before context, matching the module method. A null notifier
    // throws NullPointerException from checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(instance.provideFacePushNotifier(persistence, context, builder));
  }

  @Override
  public abstract Object get();
}
