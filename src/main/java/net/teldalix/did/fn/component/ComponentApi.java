/*
 * Declares the accessors a caller gets from AppComponent.Builder.build(): the OTP, face, push, QR
 * and offline authentication APIs, the main DidService and the DetectID object, plus lower-level
 * pieces such as persistence, device recognition, accounts, logging, encryption and the
 * CipherHelper. Registration objects are not listed here, so they are reachable only on
 * AppComponent itself.
 */
package net.teldalix.did.fn.component;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;

import net.teldalix.did.DetectID;
import net.teldalix.did.common.DidService;
import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.face_auth.FaceAuthenticationAPI;
import net.teldalix.did.util.Logger2;
import net.teldalix.did.offline_auth.OfflineAuthenticationAPI;
import net.teldalix.did.otp_auth.OTPAuthenticationAPI;
import net.teldalix.did.otp_auth.ocra.ChallengeOtpApi;
import net.teldalix.did.push_auth.PushAuthenticationAPI;
import net.teldalix.did.qr.QRCodeAuthenticationAPI;
import net.teldalix.images.CipherHelper;

public interface ComponentApi extends BaseComponent {

    OTPAuthenticationAPI otpAuthApi();

    FaceAuthenticationAPI faceAuthApi();

    PushAuthenticationAPI pushAuthApi();

    Persistence persistence();

    DetectID detectId();

    DeviceRecognition deviceRecognition();

    AccountManager2 accountApi();

    Logger2 logger();

    ChallengeOtpApi challengeOtpApi();

    Encryption faceIdResolver();

    DidService mainApi();

    QRCodeAuthenticationAPI qrCodeAuthApi();

    CipherHelper sessionStore();

    OfflineAuthenticationAPI offlineAuthApi();

}
