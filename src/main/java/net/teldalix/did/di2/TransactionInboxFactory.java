/*
 * Gives a static route to AppModule.provideTransactionInbox. It forwards the Context, push
 * controller, Persistence, fetcher and CipherHelper in order and throws NullPointerException if
 * the module returns null.
 */
package net.teldalix.did.di2;

import android.content.Context;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldalix.did.inbox.TransactionFetcher;
import net.teldalix.did.inbox.TransactionInboxAPI;
import net.teldalix.did.push_auth.PushAuthController;
import net.teldalix.images.CipherHelper;

public abstract class TransactionInboxFactory implements Provider {
    public static TransactionInboxAPI provideTransactionInbox(AppModule module, Context context, PushAuthController pushAuthController, Persistence persistence, TransactionFetcher transactionFetcher, CipherHelper cipherHelper) {
        return Preconditions.checkNotNullFromProvides(module.provideTransactionInbox(context, pushAuthController, persistence, transactionFetcher, cipherHelper));
    }

    /**
     * Abstract with no stored providers, so any concrete subclass must gather these five arguments
     * itself.
     */
    @Override
    public abstract Object get();
}
