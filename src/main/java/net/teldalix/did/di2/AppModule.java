/*
 * Builds the app-wide collaborators for authentication: storage, device recognition, encryption,
 * networking, notifications, logging and the OTP, push, QR and inbox APIs. Most methods create a
 * new object from the arguments they receive, so the order of construction comes from the
 * factories that call them. DeviceRecognition feeds provideAesKey, whose Key feeds
 * provideEncryptionService, and the resulting Encryption is handed to the OTP, push and token
 * builders. The only state is the Context given to the constructor. Most methods take their own
 * Context argument, while getContext, provideOtpAuth and provideChallengeOtp use the stored one.
 */
package net.teldalix.did.di2;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.data.local.persistence.api.PersistenceFactory;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognitionFactory;
import com.privelio.did.sdk.encryptor.encryption.api.AsymmetricalEncryptor;
import com.privelio.did.sdk.encryptor.encryption.api.EncryptHelper;
import com.privelio.did.sdk.encryptor.encryption.api.SymmetricalEncryptor;
import com.privelio.did.sdk.encryptor.legacy.api.EncryptorFactory;
import com.privelio.did.sdk.encryptor.legacy.files.FilesHandler;
import com.privelio.did.sdk.encryptor.legacy.files.FilesHandlerImpl;
import com.privelio.did.sdk.tokens.tokens.api.TokensController;
import com.google.gson.Gson;

import java.security.Key;

import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.common.broadcast.BroadcastManager;
import net.teldalix.did.common.broadcast.LocalBroadcastService;
import net.teldalix.did.common.registration.DeviceRegistrationManager;
import net.teldalix.did.common.registration.method.MethodProvider;
import net.teldalix.did.common.registration.method.MethodRegistry;
import net.teldalix.did.common.tasks.TaskFactory;
import net.teldalix.did.common.tasks.TaskFactoryImpl;
import net.teldalix.did.service.token.ChallengeOtpProcessor;
import net.teldalix.did.service.token.ChallengeOtpProcessorImpl;
import net.teldalix.did.service.token.ResponseCodeParser;
import net.teldalix.did.service.token.ResponseCodeParserImpl;
import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.encryption.EncryptionImpl;
import net.teldalix.did.face_auth.builders.NotificationBuilder;
import net.teldalix.did.face_auth.builders.PushNotificationBuilder;
import net.teldalix.did.inbox.TransactionFetcher;
import net.teldalix.did.inbox.TransactionInboxAPI;
import net.teldalix.did.inbox.TransactionInboxImpl;
import net.teldalix.did.otp_auth.OTPAuthenticationAPI;
import net.teldalix.did.otp_auth.OtpAuthenticator;
import net.teldalix.did.otp_auth.ocra.ChallengeOtpApi;
import net.teldalix.did.otp_auth.ocra.OtpChallengeProvider;
import net.teldalix.did.push_auth.PushAuthController;
import net.teldalix.did.push_auth.PushAuthenticationAPI;
import net.teldalix.did.push_auth.PushNotificationManager;
import net.teldalix.did.push_auth.PushNotificationProvider;
import net.teldalix.did.push_auth.PushViewPropertiesStore;
import net.teldalix.did.push_auth.handler.PushHandler;
import net.teldalix.did.push_auth.handler.PushProcessor;
import net.teldalix.did.push_auth.server2.PushTransactionApi;
import net.teldalix.did.push_auth.server2.PushTransactionApiImpl;
import net.teldalix.did.qr.QRCodeAuthenticationAPI;
import net.teldalix.did.qr.QRCodeAuthenticationImpl;
import net.teldalix.did.qr.QRTransactionService;
import net.teldalix.images.CipherHelper;
import net.teldalix.did.oz.http.ConnectionFactory;
import net.teldalix.did.oz.http.ConnectionManager;
import net.teldalix.did.oz.http.TransactionClient;
import net.teldalix.did.util.Logger2;
import net.teldalix.did.util.MessageSink;
import net.teldalix.did.util.PriorityLogger;
import net.teldalix.did.util.ToastMessenger;

public class AppModule {
    /**
     * Set once by the constructor and read only by getContext, provideOtpAuth and
     * provideChallengeOtp; methods that accept a Context argument ignore it.
     */
    private final Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    /**
     * Binds the ToastMessenger to the Context passed in, not to the stored field.
     */
    public MessageSink createMessageSink(Context context) {
        return new ToastMessenger(context);
    }

    /**
     * Backs the SDK Persistence with the app-private shared preferences file named "preferences",
     * so Persistence objects from separate calls work on the same underlying file.
     */
    public Persistence providePersistence(Context context) {
        return PersistenceFactory.getNewPersistenceInstance(context.getSharedPreferences("preferences", Context.MODE_PRIVATE));
    }

    public ConnectionFactory createConnectionFactory(Context context) {
        return new ConnectionManager(context);
    }

    /**
     * getSystemService can return null, and NotificationManagerFactory turns that into a
     * NullPointerException.
     */
    public NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public Context getContext() {
        return context;
    }

    /**
     * The SDK factory builds recognition from the Context and Persistence. Its fingerprint keys
     * are read by provideAesKey here and by ServiceModule.provideNetworkController.
     */
    public DeviceRecognition provideDeviceRecognition(Context context, Persistence persistence) {
        return DeviceRecognitionFactory.getNewDeviceRecognitionInstance(context, persistence);
    }

    /**
     * Produces the Key that provideEncryptionService passes to
     * EncryptorFactory.getSymmetricEncryptor, so changing the source chosen here changes the
     * symmetric encryptor behind Encryption.
     */
    public Key provideAesKey(DeviceRecognition recognition) {
        // The legacy fingerprint key takes precedence when one is stored
        String legacyKey = recognition.getLegacyFingerprintKey();
        // TextUtils.isEmpty is true for both null and a zero-length string, and either case falls
        // back to getDeviceFingerprintKey. When the legacy key is non-empty, the ternary never
        // calls getDeviceFingerprintKey.
        return TextUtils.isEmpty(legacyKey) ?
                EncryptHelper.getAesKeyFromHexaString(recognition.getDeviceFingerprintKey()) :
                EncryptHelper.getAesKeyFromHexaString(legacyKey);
    }

    /**
     * The symmetric encryptor must be built first because the asymmetric one takes it, together
     * with the FilesHandler, as a dependency. Both then go into EncryptionImpl with
     * DeviceRecognition.
     */
    public Encryption provideEncryptionService(Context context, DeviceRecognition deviceRecognition, FilesHandler filesHandler, Key aesKey) {
        SymmetricalEncryptor symmetricalEncryptor = EncryptorFactory.getSymmetricEncryptor(aesKey);
        AsymmetricalEncryptor asymmetricalEncryptor = EncryptorFactory.getAsymmetricEncryptor(context, symmetricalEncryptor, filesHandler);
        return new EncryptionImpl(deviceRecognition, symmetricalEncryptor, asymmetricalEncryptor);
    }

    /**
     * Combines token access, device recognition and Encryption into the processor that
     * provideOtpAuth receives as otpProcessor.
     */
    public ChallengeOtpProcessor provideTokenHandler(TokensController tokensController, DeviceRecognition recognition, Encryption encryption) {
        return new ChallengeOtpProcessorImpl(tokensController, recognition, encryption);
    }

    /**
     * Each call creates its own Gson with default settings for ResponseCodeParserImpl.
     */
    public ResponseCodeParser provideGsonHelper(Logger2 logger2) {
        Gson gson = new Gson();
        return new ResponseCodeParserImpl(logger2, gson);
    }

    public BroadcastManager provideBroadcastHelper(Context context) {
        // LocalBroadcastManager.getInstance returns one instance per process, so every
        // BroadcastManager built here posts to the same in-app broadcast bus.
        return new LocalBroadcastService(LocalBroadcastManager.getInstance(context));
    }

    /**
     * Used by providePushAuthService here and by the face-ID client and QR service in the other
     * modules.
     */
    public TaskFactory provideTaskFactory(MessageSink messageSink, ResponseCodeParser responseCodeParser, CipherHelper cipherHelper, Logger2 logger) {
        return new TaskFactoryImpl(messageSink, responseCodeParser, cipherHelper, logger);
    }

    /**
     * ServiceModule.provideRegistrationWorker calls getHandlers on this MethodRegistry to build
     * its RegistrationDispatcher.
     */
    public MethodProvider provideRegistrationHelper(TokensController tokensController) {
        return new MethodRegistry(tokensController);
    }

    public NotificationBuilder provideNotificationBuilder(Logger2 logger, Persistence persistence, Context context) {
        return new PushNotificationBuilder(logger, persistence, context);
    }

    /**
     * The inbox relies on PushAuthController and TransactionFetcher, both built in ServiceModule,
     * and on the CipherHelper from provideCipherHelper.
     */
    public TransactionInboxAPI provideTransactionInbox(Context context, PushAuthController pushAuthController, Persistence persistence, TransactionFetcher transactionFetcher, CipherHelper cipherHelper) {
        return new TransactionInboxImpl(context, pushAuthController, persistence, transactionFetcher, cipherHelper);
    }

    /**
     * Uses the stored Context rather than a parameter. The constructor order differs from the
     * parameter order: account comes before persistence, deviceFingerprintFactor comes after
     * encryption, and otpProcessor is last.
     */
    public OTPAuthenticationAPI provideOtpAuth(Persistence persistence, DeviceRecognition deviceFingerprintFactor, TokensController tokens, Encryption encryption, AccountManager2 account, ChallengeOtpProcessor otpProcessor) {
        return new OtpAuthenticator(context, account, persistence, tokens, encryption, deviceFingerprintFactor, otpProcessor);
    }

    /**
     * Also uses the stored Context. The challenge provider needs only the account and the token
     * service.
     */
    public ChallengeOtpApi provideChallengeOtp(AccountManager2 account, TokensController tokensService) {
        return new OtpChallengeProvider(context, account, tokensService);
    }

    /**
     * The CipherHelper is a TransactionClient wrapping the ConnectionFactory from
     * createConnectionFactory.
     */
    public CipherHelper provideCipherHelper(ConnectionFactory connectionFactory) {
        return new TransactionClient(connectionFactory);
    }

    /**
     * PushViewPropertiesStore wraps the push controller and Persistence as the push-auth API.
     * PushAuthApiFactory reaches it through this method.
     */
    public PushAuthenticationAPI providePushAuthApi(PushAuthController pushAuth, Persistence persistence) {
        return new PushViewPropertiesStore(pushAuth, persistence);
    }

    /**
     * Wraps the NotificationManager obtained through getNotificationManager.
     */
    public PushNotificationProvider providePushHelper(NotificationManager notificationManager) {
        return new PushNotificationManager(notificationManager);
    }

    /**
     * Returns a PushHandler typed as PushProcessor. The PushAuthController itself comes from
     * ServiceModule.providePushAuthController.
     */
    public PushProcessor providePushAuthController(Context context, AccountManager2 account, DeviceRegistrationManager registration, Encryption encryption) {
        return new PushHandler(context, account, registration, encryption);
    }

    /**
     * Returns the PushTransactionApi that ServiceModule.providePushAuthController passes into
     * PushAuthManager.
     */
    public PushTransactionApi providePushAuthService(Encryption encryption, DeviceRecognition deviceFingerPrintFactor, Persistence persistence, AccountManager2 accountManager, Logger2 logger, TaskFactory taskFactory) {
        return new PushTransactionApiImpl(encryption, deviceFingerPrintFactor, persistence, accountManager, logger, taskFactory);
    }

    /**
     * The QRTransactionService argument comes from ServiceModule.provideQrService.
     */
    public QRCodeAuthenticationAPI provideQrAuth(Context context, AccountManager2 account, Persistence persistence, DeviceRegistrationManager deviceRegistrationManager, QRTransactionService qrTransactionService) {
        return new QRCodeAuthenticationImpl(context, account, persistence, deviceRegistrationManager, qrTransactionService);
    }

    /**
     * Each call returns a new PriorityLogger.
     */
    public Logger2 provideLogger() {
        return new PriorityLogger();
    }

    /**
     * The asymmetric encryptor in provideEncryptionService consumes this FilesHandler.
     */
    public FilesHandler provideFilesHandler(Context context) {
        return new FilesHandlerImpl(context);
    }
}
