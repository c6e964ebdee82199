package net.teldalix.did.face_auth.model;

/**
 * The user was blocked before this authentication.
 */
public class UserAlreadyBlockedResponse extends UserBlockResponse {
}
