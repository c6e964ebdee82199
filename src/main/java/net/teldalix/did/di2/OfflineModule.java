/*
 * Module that adds two offline factory methods on top of AppModule. One builds an
 * OfflineController from a key and device recognition; the other wraps such a controller in an
 * OfflineAuthenticator.
 */
package net.teldalix.did.di2;

import android.content.Context;

import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.privelio.did.sdk.offline.OfflineControllerFactory;
import com.privelio.did.sdk.offline.controller.OfflineController;

import java.security.Key;

import net.teldalix.did.offline_auth.OfflineAuthenticationAPI;
import net.teldalix.did.offline_auth.OfflineAuthenticator;

public class OfflineModule extends AppModule {
    public OfflineModule(Context context) {
        super(context);
    }

    public OfflineController createOfflineController(Key key, DeviceRecognition device) {
        // A new factory instance is made on every call, and the module keeps none.
        return new OfflineControllerFactory().getOfflineController(key, device);
    }

    public OfflineAuthenticationAPI createOfflineAuthenticationApi(OfflineController controller) {
        return new OfflineAuthenticator(controller);
    }
}
