package net.teldalix.faceid.authenticator.model;

/**
 * The error a face capture ended with.
 */
public class FaceIDAuthError {
    /**
     * Always set by the constructor; the type is never changed later.
     */
    private final ErrorType errorType;

    public FaceIDAuthError(ErrorType errorType) {
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }
}
