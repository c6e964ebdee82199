/*
 * Declares the public contract for device registration: starting, cancelling and checking it,
 * registering by code with an optional type, parsing QR content, and one server-response listener.
 * Two older entry points are marked deprecated.
 */
package net.teldalix.did.common.registration;

import net.teldalix.did.common.registration.listener.DeviceRegistrationServerResponseListener;
import net.teldalix.did.common.registration.payload.QRCodeRegistrationContent;

public interface DeviceRegistrationManager {

    void startRegistration();

    @Deprecated
    void resetRegistration();

    void cancelRegistration();

    @Deprecated
    void registerWithCode(String code);

    void registerWithCodeAndType(String code, int registerType);

    void setRegistrationListener(DeviceRegistrationServerResponseListener serverResponseListener);

    QRCodeRegistrationContent parseQRCode(String codeValue);

    boolean isRegistered();
}
