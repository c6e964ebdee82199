/*
 * Lazily builds one dependency graph from an OfflineModule (given the application context), a
 * ServiceModule and a FaceAuthModule on the first getInstance call, then serves its objects
 * through named getters. Several getters share one accessor: four DeviceRecognition getters all
 * call deviceRecognition(), both Encryption getters call faceIdResolver(), both CipherHelper
 * getters call sessionStore(), and both AccountManager2 getters call accountApi(). PushHandler is
 * the one piece not taken from the graph; it routes push payloads and tokens into DetectIDBase.sdk
 * for the stored context.
 */
package net.teldalix.did.di;

import android.content.Context;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;

import java.util.Map;

import net.teldalix.did.DetectID;
import net.teldalix.did.DetectIDBase;
import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.face_auth.FaceAuthenticationAPI;
import net.teldalix.did.fn.component.AppComponent;
import net.teldalix.did.fn.component.ComponentApi;
import net.teldalix.did.di2.FaceAuthModule;
import net.teldalix.did.di2.OfflineModule;
import net.teldalix.did.di2.ServiceModule;
import net.teldalix.did.offline_auth.OfflineAuthenticationAPI;
import net.teldalix.did.otp_auth.OTPAuthenticationAPI;
import net.teldalix.did.otp_auth.ocra.ChallengeOtpApi;
import net.teldalix.did.push_auth.PushAuthenticationAPI;
import net.teldalix.did.qr.QRCodeAuthenticationAPI;
import net.teldalix.did.util.Logger2;
import net.teldalix.images.CipherHelper;

/**
 * Carries the one component of the process and answers the getters the SDK classes use, each
 * from the component's accessor of the same meaning.
 */
public class AppComponentHolder {

    /**
     * Set on the first getInstance call and returned from then on, so the Context passed to any
     * later call is ignored.
     */
    private static AppComponentHolder instance;

    private final ComponentApi component;
    /**
     * Application context captured at construction; each PushHandler receives it.
     */
    private final Context context;

    private AppComponentHolder(Context context, ComponentApi component) {
        this.context = context;
        this.component = component;
    }

    public static AppComponentHolder getInstance(Context context) {
        if (instance == null) {
            // The application context is stored rather than the caller's, so the static instance
            // does not keep an Activity alive.
            Context appContext = context.getApplicationContext();
            instance = new AppComponentHolder(appContext, AppComponent
                    .builder()
                    .offlineModule(new OfflineModule(appContext))
                    .serviceModule(new ServiceModule())
                    .faceAuthModule(new FaceAuthModule())
                    .build());
        }
        return instance;
    }

    public Persistence getPersistence() {
        return component.persistence();
    }

    public DeviceRecognition getDeviceRecognition() {
        return component.deviceRecognition();
    }

    /**
     * Same accessor as getDeviceRecognition; these getters differ only by name.
     */
    public DeviceRecognition getDeviceSecurity() {
        return component.deviceRecognition();
    }

    public DeviceRecognition getEncryptorProvider() {
        return component.deviceRecognition();
    }

    public DeviceRecognition getDeviceFingerprintProvider() {
        return component.deviceRecognition();
    }

    /**
     * Encryption comes from the component's faceIdResolver accessor; getCryptoHelper uses the same
     * one.
     */
    public Encryption getEncryption() {
        return component.faceIdResolver();
    }

    public Encryption getCryptoHelper() {
        return component.faceIdResolver();
    }

    /**
     * CipherHelper comes from the component's sessionStore accessor, as getServerConfigHelper
     * does.
     */
    public CipherHelper getCipherHelper() {
        return component.sessionStore();
    }

    public CipherHelper getServerConfigHelper() {
        return component.sessionStore();
    }

    public AccountManager2 getAccountManager() {
        return component.accountApi();
    }

    public AccountManager2 getAccountManager2() {
        return component.accountApi();
    }

    public Logger2 getLogger() {
        return component.logger();
    }

    public DetectID getDetectID() {
        return component.detectId();
    }

    public OTPAuthenticationAPI getOtpAuthenticationAPI() {
        return component.otpAuthApi();
    }

    public PushAuthenticationAPI getPushAuthenticationAPI() {
        return component.pushAuthApi();
    }

    public QRCodeAuthenticationAPI getQrCodeAuthenticationAPI() {
        return component.qrCodeAuthApi();
    }

    public ChallengeOtpApi getChallengeOtpApi() {
        return component.challengeOtpApi();
    }

    public FaceAuthenticationAPI getFaceAuthenticationAPI() {
        return component.faceAuthApi();
    }

    public OfflineAuthenticationAPI getOfflineAuthenticationAPI() {
        return component.offlineAuthApi();
    }

    /**
     * Hands push data and push service tokens to the SDK instance, the same path as
     * subscribePayload and receivePushServiceId.
     */
    public PushHandler getPushHandler() {
        // A new handler is made on each call; it holds nothing but the application context.
        return new PushHandler(context);
    }

    public static final class PushHandler {
        private final Context context;

        PushHandler(Context context) {
            this.context = context;
        }

        public void handleMessage(Map<String, String> data) {
            // The SDK instance is looked up for every message, so the handler itself keeps no SDK
            // reference.
            DetectIDBase.sdk(context).subscribePayload(data);
        }

        public void registerToken(String token) {
            DetectIDBase.sdk(context).receivePushServiceId(token);
        }
    }
}
