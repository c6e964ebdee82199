/*
 * React Native module "RNDetectIdModule" that wraps the DetectID SDK for device registration,
 * one-time token reading, device id lookup and account removal. The constructor runs the SDK's
 * default setup with didInit. It then switches off the SDK's own dialogs, server alerts, badge and
 * automatic face screens, so results reach the app only through these methods. Each bridge method
 * fetches the SDK with DetectIDBase.sdk for the application context and answers through its
 * callback, with no arguments or false on failure.
 */
package com.beltara.pichincha.detectid;

import android.text.TextUtils;

import com.annimon.stream.Objects;
import com.annimon.stream.Stream;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.beltara.pichincha.R;

import net.teldalix.did.DetectID;
import net.teldalix.did.DetectIDBase;
import net.teldalix.did.common.account.Account;

public class DetectIdModule extends ReactContextBaseJavaModule{

    public static final String REACT_CLASS = "RNDetectIdModule";
    private final static String RESPONSE_CODE_SUCCESS = "200";
    private final static String RESPONSE_CODE_ERROR = "500";

    public DetectIdModule(ReactApplicationContext reactContext) {
        super(reactContext);
        //DetectID DEFAULT Configuration 

        DetectID mDetectID = DetectIDBase.sdk(reactContext);        
        mDetectID.didInit();
        
        //External SSL Certificate
        int [ ] rawIds = {R.raw.banko, R.raw.serviciosexternostest_pichincha_com};
        mDetectID.configureSecurityCertificateConnection(rawIds);
        
        //Support SDK adds support for this version (opcional)
        mDetectID.isSdkVersionSupported();

        // Registration alerts are off because registerDevice reports the server code through its
        // callback instead.
        mDetectID.enableRegistrationServerResponseAlerts(false);
        mDetectID.enableSecureCertificateValidationProtocol(true);


        /*ENABLE/DISABLE defaults options*/
        //IMPORTANT: Desbloquear la configuración debe realizarse despues de la configuracion default (didinit()).
       //PUSH FEATURE
        mDetectID.PUSH_API.enablePushAlertDefaultDialog(false);
        mDetectID.PUSH_API.enablePushTransactionDefaultDialog(false);
        mDetectID.PUSH_API.enablePushTransactionServerResponseAlerts(false);

        //QR FEATURE
        mDetectID.QR_API.enableQRCodeTransactionDefaultDialog(false);
        mDetectID.QR_API.enableQRCodeTransactionServerResponseAlerts(false);

        //FACE FEATURE
        mDetectID.FACE_API.enableFaceRegistrationServerResponseAlerts(false);
        mDetectID.FACE_API.enableFaceTransactionServerResponseAlerts(false);

        //NOTIFICATION CENTER FEATURE
        mDetectID.INBOX_API.enableBadgeNumber(false);

        // open lock facial registration & transaction OTP facial
        mDetectID.FACE_API.enableFaceRegistrationAutomaticOpen(false);
        mDetectID.FACE_API.enableFaceTransactionAutomaticOpen(false);
    }

    @ReactMethod
    public void registerDevice(String sslUrl, Callback cb) {
        // Without a callback there is no way to answer, so the call is dropped silently.
        if (cb == null) {
            return;
        }

        if (sslUrl == null) {
            cb.invoke(false);
            return;
        }

        DetectID mDetectID = DetectIDBase.sdk(getReactApplicationContext());
        // A one-element array lets the listener lambda record that it answered, since locals
        // captured by a lambda must be effectively final.
        final boolean[] answered = {false};
        try {
            // Every existing account is removed first, so no account from an earlier registration
            // remains when the new one starts.
            if (mDetectID.existAccounts()) {
                Stream.of(mDetectID.getAccounts()).forEach(
                        mDetectID::removeAccount
                );
            }

            //Listener Server Response
            mDetectID.setDeviceRegistrationServerResponseListener(
                    serverResponseCode -> {
                        answered[0] = true;
                        cb.invoke(
                                Objects.equals(serverResponseCode, RESPONSE_CODE_SUCCESS),
                                serverResponseCode
                        );
                    }
            );

            mDetectID.didRegistration(sslUrl);
        } catch (Exception e) {
            e.printStackTrace();
            // A callback may be invoked only once: answer the failure unless the listener did.
            if (!answered[0]) {
                cb.invoke(false, RESPONSE_CODE_ERROR);
            }
        }
    }

    @ReactMethod
    public void getToken(Callback cb) {
        if (cb == null) {
            return;
        }

        DetectID mDetectID = DetectIDBase.sdk(getReactApplicationContext());
        try {
            if (mDetectID.existAccounts()) {
                // Only the first account's token is read.
                Account mAccount = mDetectID.getAccounts().get(0);
                String token = mDetectID.OTP_API.getTokenValue(mAccount);
                // An empty or null token falls through to the argument-less invoke at the end, as
                // do having no account and any exception, so JavaScript gets an empty callback for
                // each of these failures.
                if (!TextUtils.isEmpty(token)) {
                    cb.invoke(
                            token,
                            mDetectID.OTP_API.getTokenTimeStepValue(mAccount)
                    );
                    return;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        cb.invoke();
    }

    @ReactMethod
    public void getDeviceId(Callback cb) {
        if (cb == null) {
            return;
        }

        DetectID mDetectID = DetectIDBase.sdk(getReactApplicationContext());
        try {
            // Any SDK exception is answered with an argument-less callback instead of an id.
            cb.invoke(mDetectID.getDeviceID());
        } catch (Exception e) {
            e.printStackTrace();
            cb.invoke();
        }
    }

    @ReactMethod
    public void removeAccount(Callback cb) {
        if (cb == null) {
            return;
        }

        DetectID mDetectID = DetectIDBase.sdk(getReactApplicationContext());
        try {
            if (mDetectID.existAccounts()) {
                Stream.of(mDetectID.getAccounts()).forEach(
                        mDetectID::removeAccount
                );
            }
            // Reports true even when no account existed, since nothing failed.
            cb.invoke(true);
        } catch (Exception e) {
            cb.invoke(false);
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
