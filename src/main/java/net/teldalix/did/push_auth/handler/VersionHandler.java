package net.teldalix.did.push_auth.handler;

import android.content.Context;

import net.teldalix.did.common.async.RequestTask;
import net.teldalix.did.common.registration.DeviceRegistrationManager;
import net.teldalix.did.push_auth.az.error.MapperVersionException;

/**
 * This interface handles multiple protocol versions for PUSH communications.
 */
public interface VersionHandler {

    /**
     * Constructs a {@link TransactionBuilder} for the given version
     *
     * @param version protocol version to be determined
     * @param context required by some transaction builder versions
     * @param registration to trigger registration when needed
     * @param task to configure the updating of accounts when needed
     * @return new transaction builder
     * @throws MapperVersionException if the version is not found
     */
    TransactionBuilder create(final int version,
                              final Context context,
                              final DeviceRegistrationManager registration,
                              final RequestTask<Void> task) throws MapperVersionException;
}
