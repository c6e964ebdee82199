/*
 * Supplies the system NotificationManager by resolving a Context and calling
 * AppModule.getNotificationManager.
 */
package net.teldalix.did.di2;

import android.app.NotificationManager;
import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NotificationManagerFactory implements Provider {
    private final AppModule module;
    private final Provider<Context> contextProvider;

    public NotificationManagerFactory(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static NotificationManager provideNotificationManager(AppModule module, Context context) {
        // getSystemService may return null, and this check turns that into a NullPointerException
        // here rather than later inside PushNotificationManager.
        return Preconditions.checkNotNullFromProvides(module.getNotificationManager(context));
    }

    public static NotificationManagerFactory create(AppModule module, Provider<Context> contextProvider) {
        return new NotificationManagerFactory(module, contextProvider);
    }

    @Override
    public NotificationManager get() {
        // The manager is looked up again on every get().
        return provideNotificationManager(this.module, this.contextProvider.get());
    }
}
