package com.privelio.did.sdk.offline;

import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.privelio.did.sdk.encryptor.encryption.api.EncryptHelper;
import com.privelio.did.sdk.encryptor.legacy.api.EncryptorFactory;
import com.privelio.did.sdk.offline.controller.OfflineController;
import com.privelio.did.sdk.offline.controller.OfflineTokenDecryptor;
import com.privelio.did.sdk.offline.parser.OfflineQrCodeParser;

import java.security.Key;

/**
 * Builds the offline token controller. Challenges are encrypted with the device fingerprint key;
 * the given key is the encryptor's fallback.
 */
public class OfflineControllerFactory {

    public OfflineControllerFactory() {
    }

    public OfflineController getOfflineController(Key key, final DeviceRecognition deviceRecognition) {
        // The lambda runs each time the controller asks for the key, so a changed fingerprint key
        // is picked up. The given key only feeds the encryptor.
        return new OfflineTokenDecryptor(EncryptorFactory.getSymmetricEncryptor(key), new OfflineQrCodeParser(),
                () -> EncryptHelper.hexaStringToBytes(deviceRecognition.getDeviceFingerprintKey()));
    }
}
