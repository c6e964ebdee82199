/*
 * Offers a static route to AppModule.providePushAuthApi that throws NullPointerException on a null
 * result. get() stays abstract and no providers are stored.
 */
package net.teldalix.did.di2;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldalix.did.push_auth.PushAuthController;
import net.teldalix.did.push_auth.PushAuthenticationAPI;

public abstract class PushAuthApiFactory implements Provider {
    public static PushAuthenticationAPI providePushAuthApi(AppModule module, PushAuthController pushAuth, Persistence persistence) {
        return Preconditions.checkNotNullFromProvides(module.providePushAuthApi(pushAuth, persistence));
    }

    @Override
    public abstract Object get();
}
