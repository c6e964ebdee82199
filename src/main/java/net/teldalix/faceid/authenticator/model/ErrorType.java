package net.teldalix.faceid.authenticator.model;

/**
 * Why a face capture ended without a face.
 */
public enum ErrorType {
    /** No face was seen within a gesture's time. */
    FACE_NOT_FOUND,
    /** The camera permission is not granted. */
    PERMISSION_DENY,
    /** There is no front camera, or it could not be opened. */
    CAMERA_ERROR
}
