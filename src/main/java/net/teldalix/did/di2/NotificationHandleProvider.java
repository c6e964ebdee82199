/*
 * Supplies a PushNotificationProvider built by the module's providePushHelper from a
 * NotificationManager. The manager comes from an injected provider and is fetched on each get. get
 * then routes through the static helper, so the null check applies to both injected and direct
 * use.
 */
package net.teldalix.did.di2;

import android.app.NotificationManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldalix.did.push_auth.PushNotificationProvider;

/**
 * An implementation of {@link Provider} that can
 * {@linkplain Provider#get() provide} instances using
 * {@link net.teldalix.did.di2.AppModule#providePushHelper(NotificationManager)}.
 */
public final class NotificationHandleProvider implements Provider {
    private final AppModule module;
    /**
     * Held as a provider rather than a manager instance, so the lookup is deferred until get runs.
     */
    private final Provider<NotificationManager> managerProvider;

    public NotificationHandleProvider(AppModule module, Provider<NotificationManager> managerProvider) {
        this.module = module;
        this.managerProvider = managerProvider;
    }

    @Override
    public PushNotificationProvider get() {
        return provideNotificationHandle(module, this.managerProvider.get());
    }

    public static NotificationHandleProvider create(
            AppModule module, Provider<NotificationManager> managerProvider) {
        return new NotificationHandleProvider(module, managerProvider);
    }

    /**
     * The NotificationManager is passed to providePushHelper. A null result throws.
     */
    public static PushNotificationProvider provideNotificationHandle(AppModule instance, NotificationManager notificationManager) {
        return Preconditions.checkNotNullFromProvides(instance.providePushHelper(notificationManager));
    }
}
