package net.teldalix.did.face_auth.task;

import net.teldalix.did.common.async.RequestCallback;
import net.teldalix.did.face_auth.FaceAuthenticationController;
import net.teldalix.did.face_auth.registration.listener.FaceIDReceiveConfig;
import net.teldalix.did.network.ServerConnection;

/**
 * Fetches a named configuration from the server and passes the raw reply, with the receiver and
 * enabled flag given at construction, to the controller to store.
 */
public class FaceIDGetConfigTask implements RequestCallback<String> {

    private final ServerConnection serverConnection;
    private String configName;
    private String configKey;
    private FaceIDReceiveConfig receiveConfig;
    private String configVersion;
    private boolean enabledFlag;
    private FaceAuthenticationController authController;

    public FaceIDGetConfigTask(String configKey, String configName, FaceIDReceiveConfig receiveConfig,
                               boolean enabledFlag, String configVersion, FaceAuthenticationController authController,
                               ServerConnection serverConnection){
        this.serverConnection = serverConnection;
        this.receiveConfig = receiveConfig;
        this.configName = configName;
        this.authController = authController;
        this.enabledFlag = enabledFlag;
        this.configKey = configKey;
        this.configVersion = configVersion;
    }
    @Override
    public String connectionRequest() {
        // Argument order is name, key, version, which differs from the constructor's key, name
        // order.
        return serverConnection.buildRequest(configName, configKey, configVersion);
    }

    @Override
    public void validateServerResponse(String postResponse) {
        authController.setFaceIDPreferencesFromConfig(postResponse, receiveConfig, enabledFlag);
    }
}
