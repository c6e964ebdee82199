/*
 * Data holder that carries a response code type as a string.
 */
package net.teldalix.did.common.registration.payload.response;

public class ResponseCode {
    public String responseCodeType;
}
