package net.teldalix.did.face_auth.task;

import net.teldalix.did.common.async.RequestCallback;
import net.teldalix.did.face_auth.FaceAuthenticationController;
import net.teldalix.did.face_auth.registration.listener.FaceIDReceiveConfig;
import net.teldalix.did.network.ServerConnection;

/**
 * Fetches the face configuration from the server and passes the raw reply, with the receiver and
 * registration flag given at construction, to the controller to store.
 */
public class FaceIDGetConfigTask implements RequestCallback<String> {

    private final ServerConnection serverConnection;
    private String requestBody;
    private String url;
    private FaceIDReceiveConfig receiveConfig;
    private String contentType;
    private boolean isRegistration;
    private FaceAuthenticationController authController;

    public FaceIDGetConfigTask(String url, String requestBody, FaceIDReceiveConfig receiveConfig,
                               boolean isRegistration, String contentType, FaceAuthenticationController authController,
                               ServerConnection serverConnection){
        this.serverConnection = serverConnection;
        this.receiveConfig = receiveConfig;
        this.requestBody = requestBody;
        this.authController = authController;
        this.isRegistration = isRegistration;
        this.url = url;
        this.contentType = contentType;
    }
    @Override
    public String connectionRequest() {
        // Argument order is request body, URL, content type, which differs from the constructor's
        // URL, request body order.
        return serverConnection.buildRequest(requestBody, url, contentType);
    }

    @Override
    public void validateServerResponse(String postResponse) {
        authController.setFaceIDPreferencesFromConfig(postResponse, receiveConfig, isRegistration);
    }
}
