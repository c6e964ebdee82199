/*
 * Builds a NotificationBuilder by passing a logger, persistence and Context to
 * AppModule.provideNotificationBuilder. A null result is rejected with a NullPointerException
 * through checkNotNullFromProvides. AppComponent calls the static method and passes its offline
 * module as the AppModule argument.
 */
package net.teldalix.did.di2;

import android.content.Context;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldalix.did.face_auth.builders.NotificationBuilder;
import net.teldalix.did.util.Logger2;

public final class NotificationBuilderFactory implements Provider<NotificationBuilder> {

    @Override
    public NotificationBuilder get() {
        return provideNotificationBuilder(null, null, null, null);
    }

    /**
     * The three collaborators are forwarded in the same order that the module method declares.
     */
    public static NotificationBuilder provideNotificationBuilder(AppModule instance, Logger2 logger, Persistence persistence, Context context) {
        return Preconditions.checkNotNullFromProvides(instance.provideNotificationBuilder(logger, persistence, context));
    }
}
