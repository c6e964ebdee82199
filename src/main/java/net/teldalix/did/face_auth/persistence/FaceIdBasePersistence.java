package net.teldalix.did.face_auth.persistence;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.data.utils.LogMessagePriority;
import com.google.gson.Gson;

import net.teldalix.did.common.config.payload.response.faceid.Authentication;
import net.teldalix.did.common.config.payload.response.faceid.Enrollment;
import net.teldalix.did.face_auth.registration.FaceRegistrationViewProperties;
import net.teldalix.did.face_auth.registration.listener.FaceIDReceiveConfig;
import net.teldalix.did.face_auth.registration.listener.FaceRegistrationServerResponseListener;
import net.teldalix.did.face_auth.transaction.FaceTransactionViewProperties;
import net.teldalix.did.firebase_service.payload.BusinessConfig;
import net.teldalix.did.firebase_service.payload.BusinessRequest;
import net.teldalix.did.util.Logger2;
import net.teldalix.did.util.MessageSink;

/**
 * Holds the shared config-loading flow. The two view-property setters here always throw, so only
 * subclasses that override them can store view properties.
 */
class FaceIdBasePersistence implements FaceIdPersistence {
    protected final Persistence persistence;
    private final MessageSink notifier;
    private final Logger2 logger;

    public FaceIdBasePersistence(Persistence persistence, MessageSink notifier, Logger2 logger) {
        this.persistence = persistence;
        this.notifier = notifier;
        this.logger = logger;
    }

    /**
     * On a non-null response, stores the gesture config and reports success. On a null response,
     * reports the stored code-99 text as an error through the listener, the config callback and an
     * optional notification. Exceptions from either path are logged and never rethrown; one raised
     * before either callback fires is reported through the config error callback.
     */
    @Override
    public void setFaceIDPreferencesFromConfig(String serverResponse, FaceIDReceiveConfig faceIDReceiveConfig, boolean isRegistration, FaceRegistrationServerResponseListener faceRegistrationServerResponseListener) {
        boolean callbackReached = false;
        try {
            if (serverResponse != null) {
                // The payload is nested JSON: the outer field m holds a second JSON string that is
                // parsed again into BusinessConfig. A missing m, factors or face throws and ends
                // in the catch, which reports it through the error callback.
                BusinessRequest businessRequest = new Gson().fromJson(serverResponse, BusinessRequest.class);
                BusinessConfig businessConfig = new Gson().fromJson(businessRequest.m, BusinessConfig.class);
                String enrollmentJson = new Gson().toJson(businessConfig.factors.face.enrollment, Enrollment.class);
                String authenticationJson = new Gson().toJson(businessConfig.factors.face.authentication, Authentication.class);
                // Both keys are written before the success callback, so onReceiveServerConfig can
                // read them straight away.
                this.persistence.put("FACE_REGISTRATION_GESTURES_AVAILABLE", enrollmentJson);
                this.persistence.put("FACE_AUTHENTICATION_GESTURES_AVAILABLE", authenticationJson);
                callbackReached = true;
                faceIDReceiveConfig.onReceiveServerConfig();
                return;
            }
            // Notification flags default to true, so a user-facing message appears unless one was
            // stored as false.
            boolean notificationEnabled;
            if (isRegistration) {
                notificationEnabled = this.persistence.get("FACE_ENABLE_REGISTRATION_NOTIFICATION", true);
            } else {
                notificationEnabled = this.persistence.get("FACE_ENABLE_AUTHENTICATION_NOTIFICATION", true);
            }
            String errorMessage = isRegistration ? this.persistence.get("FACE_REGISTRATION_SERVER_RESPONSE_CODE_99", "<FaceRegistrationViewProperties.SERVER_RESPONSE_CODE_99>") : this.persistence.get("FACE_AUTHENTICATION_SERVER_RESPONSE_CODE_99", "<FaceTransactionViewProperties.SERVER_RESPONSE_CODE_99>");
            // The listener is optional, but faceIDReceiveConfig is dereferenced unconditionally on
            // both paths.
            callbackReached = true;
            if (faceRegistrationServerResponseListener != null) {
                faceRegistrationServerResponseListener.onFaceRegistrationServerResponse(errorMessage);
            }
            // The error callback fires before the notification and the log call, so an exception
            // from show cannot stop the caller from being told about the failure.
            faceIDReceiveConfig.onErrorServerConfig();
            if (notificationEnabled) {
                this.notifier.show(errorMessage);
            }
            this.logger.logWarning(getClass().getSimpleName(), "setFaceIDPreferencesFromConfig", "null or empty serverResponse", LogMessagePriority.NOT_IMPORTANT_NOT_URGENT);
        } catch (Exception e) {
            this.logger.logWarning(getClass().getSimpleName(), "setFaceIDPreferencesFromConfig", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
            if (!callbackReached && faceIDReceiveConfig != null) {
                faceIDReceiveConfig.onErrorServerConfig();
            }
        }
    }

    @Override // net.teldalix.did.face_auth.persistence.FaceIdPersistence
    public void setFaceRegistrationViewProperties(FaceRegistrationViewProperties faceRegistrationViewProperties) {
        // Always throws NullPointerException, so subclasses must override this setter.
        throw null;
    }

    @Override // net.teldalix.did.face_auth.persistence.FaceIdPersistence
    public void setFaceTransactionViewProperties(FaceTransactionViewProperties faceTransactionViewProperties) {
        throw null;
    }

}
