package net.teldalix.did.face_auth.model;

/**
 * A reply that carries authentication details.
 */
public interface AuthenticationInfoProtocol {
    AuthenticationInfo getAuthenticationInfo();

    /**
     * The attempts count comes with the response, so callers read both from one reply.
     */
    FaceResponseWithAttempts getResponse();
}
