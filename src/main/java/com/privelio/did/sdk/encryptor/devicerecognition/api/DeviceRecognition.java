/*
 * Declares the device identity queries: fingerprints, including a form built per client id for
 * service requests, the fingerprint keys, and whether the fingerprint has been updated.
 * setPersistence and setDeviceHardwareData pass in a store and hardware data.
 */
package com.privelio.did.sdk.encryptor.devicerecognition.api;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.encryptor.devicerecognition.requests.DeviceInfoLegacy;

/**
 * Identity of the device: its fingerprint and the keys derived from it.
 */
public interface DeviceRecognition {

    String getAccountUpdatedTag(AccountParameters account);

    String getDeviceFingerprint();

    String getDeviceFingerprintForServiceRequest(String clientId);

    /**
     * OfflineControllerFactory parses this value as a hex string into key bytes.
     */
    String getDeviceFingerprintKey();

    String getLegacyFingerprintKey();

    String getOs();

    String getUuidDeviceFingerprint();

    boolean hasUpdatedFingerprint();

    boolean hasUpdatedFingerprintByClientId(String clientId);

    boolean isGCMPushServiceActive();

    void setDeviceHardwareData(DeviceInfoLegacy deviceInfoLegacy, String oem);

    void setPersistence(Persistence persistence);
}
