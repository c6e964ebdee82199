package net.teldalix.did.face_auth.model;

/**
 * Reply for a face that did not match (code 1010).
 */
public class FaceNotMatchedResponse extends GeneralFaceResponse {
}
