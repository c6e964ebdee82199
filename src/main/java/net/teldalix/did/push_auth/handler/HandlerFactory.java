/*
 * Maps the classifier of a decrypted message to the version handler that can make its transaction
 * builder. PushHandler calls it with metadata.classifier.
 */
package net.teldalix.did.push_auth.handler;

import net.teldalix.did.push_auth.az.alert.PushAlertMapperFactory;
import net.teldalix.did.push_auth.az.authentication.PushAuthenticationMapperFactory;
import net.teldalix.did.push_auth.az.error.MapperErrorCode;
import net.teldalix.did.push_auth.az.error.MapperVersionException;
import net.teldalix.did.push_auth.handler.face.FaceVersionHandler;

/*package*/ class HandlerFactory {

    /*package*/ static VersionHandler create(final String classifier) throws MapperVersionException {
        VersionHandler result;
        // Both face classifiers share one handler, and the builder later tells enrolment from
        // authentication. A null classifier makes the string switch throw NullPointerException.
        // Any other unlisted classifier fails with NONE_VERSION_CONFIGURED.
        switch (classifier) {
            case "PUSH_ALERT":
                result = new PushAlertMapperFactory();
                break;
            case "PUSH_AUTHENTICATION":
                result = new PushAuthenticationMapperFactory();
                break;
            case "FACE_ENROLLMENT_REQUEST":
            case "FACE_AUTHENTICATION_REQUEST":
                result = new FaceVersionHandler();
                break;
            default:
                throw new MapperVersionException(MapperErrorCode.NONE_VERSION_CONFIGURED);
        }
        return result;
    }

}
