/*
 * Obtains a PlayServicesCheck from ServiceModule.provideFirebaseService for a given Context.
 * checkNotNullFromProvides turns a null module result into a NullPointerException, and
 * AppComponent calls the static method directly.
 */
package net.teldalix.did.di2;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldalix.did.firebase_service.PlayServicesCheck;

public final class FirebaseServiceFactory implements Provider<PlayServicesCheck> {

    @Override
    public PlayServicesCheck get() {
        return provideFirebaseService(null, null);
    }

    /**
     * Passes the Context straight to the module and returns its result once that result has passed
     * the null check.
     */
    public static PlayServicesCheck provideFirebaseService(ServiceModule instance, Context context) {
        return Preconditions.checkNotNullFromProvides(instance.provideFirebaseService(context));
    }
}
