/*
 * Picks the push authentication transaction builder by protocol version. Versions 6 and 7 each get
 * a new PushAuthenticationMapper. Any other version fails with a MapperVersionException carrying
 * VERSION_NOT_FOUND.
 */
package net.teldalix.did.push_auth.az.authentication;

import android.content.Context;

import net.teldalix.did.common.async.RequestTask;
import net.teldalix.did.common.registration.DeviceRegistrationManager;
import net.teldalix.did.push_auth.az.error.MapperErrorCode;
import net.teldalix.did.push_auth.az.error.MapperVersionException;
import net.teldalix.did.push_auth.handler.TransactionBuilder;
import net.teldalix.did.push_auth.handler.VersionHandler;

public class PushAuthenticationMapperFactory implements VersionHandler {

    public PushAuthenticationMapperFactory(){

    }
    @Override
    public TransactionBuilder create(int version, Context context,
                                                  DeviceRegistrationManager accountManager,
                                                  RequestTask requestTask)
            throws MapperVersionException {

        // The two supported versions currently share one mapper. A version without its own case
        // here reaches the default and throws.
        switch (version) {
            case 6:
                return  new PushAuthenticationMapper();
            case 7:
                return new PushAuthenticationMapper();
            default:
                throw new MapperVersionException(MapperErrorCode.VERSION_NOT_FOUND);
        }
    }
}
