/*
 * Wraps the server's response code object in the field response.
 */
package net.teldalix.did.firebase_service.payload;

import net.teldalix.did.common.registration.payload.response.ResponseCode;

public class BusinessResponse {
    public ResponseCode response;
}
