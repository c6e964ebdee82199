/*
 * Static factory with a private constructor: create() builds a new PushTransactionViewProperties
 * from the given context and persistence on every call.
 */
package net.teldalix.did.push_auth.transaction.views;

import android.content.Context;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;

/**
 * Creates {@link PushTransactionViewProperties} from the stored values.
 */
public final class PushTransactionViewPropertiesFactory {

    private PushTransactionViewPropertiesFactory() {
    }

    public static PushTransactionViewProperties create(Context context, Persistence persistence) {
        return new PushTransactionViewProperties(context, persistence);
    }
}
