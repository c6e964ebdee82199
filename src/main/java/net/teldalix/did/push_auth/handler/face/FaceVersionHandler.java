/*
 * Chooses the face transaction builder for a protocol version. Version 6 yields
 * FaceTransactionBuilder, version 7 yields V7TransactionBuilder, and any other value fails with
 * VERSION_NOT_FOUND.
 */
package net.teldalix.did.push_auth.handler.face;

import android.content.Context;

import net.teldalix.did.common.async.RequestTask;
import net.teldalix.did.common.registration.DeviceRegistrationManager;
import net.teldalix.did.push_auth.az.error.MapperErrorCode;
import net.teldalix.did.push_auth.az.error.MapperVersionException;
import net.teldalix.did.push_auth.handler.TransactionBuilder;
import net.teldalix.did.push_auth.handler.VersionHandler;

/**
 * This handler manages the construction of a concrete {@link TransactionBuilder}
 * given a version of the SDK that determines a protocol schema.
 */
public class FaceVersionHandler implements VersionHandler {

    /** {@inheritDoc} */
    @Override
    public TransactionBuilder create(final int version,
                                     final Context context,
                                     final DeviceRegistrationManager registration,
                                     final RequestTask<Void> task)
            throws MapperVersionException {
        final TransactionBuilder result;
        switch (version) {
            case 6:
                result = new FaceTransactionBuilder();
                // Only the version 6 path runs the supplied account-update task, starting a new
                // registration as the builder is returned. Version 7 leaves the task unexecuted.
                task.execute();
                break;
            case 7:
                result = new V7TransactionBuilder();
                break;
            default:
                throw new MapperVersionException(MapperErrorCode.VERSION_NOT_FOUND);
        }
        return result;
    }
}
