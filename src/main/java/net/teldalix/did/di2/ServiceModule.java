/*
 * Builds the service layer: networking, tokens, account, registration, push, QR, inbox and the
 * central DidService. The pieces depend on one another in a fixed order. TokensController needs
 * Encryption's symmetric encryptor, and the account needs TokensController and BroadcastManager.
 * The registration worker needs the account, NetworkController, RegistrationCallback and
 * MethodProvider, and provideCommonService pulls all of these plus the face and push controllers
 * into DidNotificationController. The module has no fields, and its methods create new instances,
 * including a new Gson wherever one is needed.
 */
package net.teldalix.did.di2;

import android.app.AlarmManager;
import android.content.Context;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.data.remote.legacy.api.NetworkController;
import com.privelio.did.sdk.data.remote.legacy.api.NetworkServiceFactory;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.privelio.did.sdk.tokens.tokens.api.TokensController;
import com.privelio.did.sdk.tokens.tokens.api.TokensFactory;
import com.google.gson.Gson;

import net.teldalix.did.common.DidNotificationController;
import net.teldalix.did.common.DidService;
import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.common.account.DefaultAccountManager;
import net.teldalix.did.common.broadcast.BroadcastManager;
import net.teldalix.did.common.fingerprint.FingerprintController;
import net.teldalix.did.common.fingerprint.FingerprintLauncher;
import net.teldalix.did.common.registration.DeviceRegistrationManager;
import net.teldalix.did.common.registration.RegistrationCallback;
import net.teldalix.did.common.registration.RegistrationHelper;
import net.teldalix.did.common.registration.RegistrationRequestFactory;
import net.teldalix.did.common.registration.RegistrationTask;
import net.teldalix.did.common.registration.DeviceRegistrationManager2;
import net.teldalix.did.common.registration.helper.UserAccountHelper;
import net.teldalix.did.common.registration.method.MethodProvider;
import net.teldalix.did.common.registration.method.RegistrationDispatcher;
import net.teldalix.did.common.tasks.TaskFactory;
import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.face_auth.FaceAuthenticationController;
import net.teldalix.did.face_auth.PushNotifier;
import net.teldalix.did.firebase_service.PlayServicesCheck;
import net.teldalix.did.firebase_service.PlayServicesChecker;
import net.teldalix.did.inbox.TransactionFetcher;
import net.teldalix.did.inbox.TransactionFetcherImpl;
import net.teldalix.did.inbox.TransactionInboxAPI;
import net.teldalix.did.push_auth.PushAuthController;
import net.teldalix.did.push_auth.PushAuthManager;
import net.teldalix.did.push_auth.PushNotificationProvider;
import net.teldalix.did.push_auth.handler.PushProcessor;
import net.teldalix.did.push_auth.server2.PushTransactionApi;
import net.teldalix.did.qr.QRCodeTransactionHandler;
import net.teldalix.did.qr.QRTransactionService;
import net.teldalix.images.CipherHelper;

public class ServiceModule {
    public NetworkController provideNetworkController(DeviceRecognition deviceFingerPrintFactor, Persistence persistence) {
        // Certificate pinning is opt-in: the flag is read from Persistence under
        // secure_certificate_pinning_enable and defaults to false when the key is absent.
        boolean secureCerti = persistence.get("secure_certificate_pinning_enable", false);

        // The network layer receives the device fingerprint key unchanged, the same value
        // AppModule.provideAesKey falls back to when no legacy key exists.
        return NetworkServiceFactory.getNewNetworkControllerInstance(deviceFingerPrintFactor.getDeviceFingerprintKey(), secureCerti);
    }

    public TokensController provideTokensController(Persistence persistence, Encryption encryption, DeviceRecognition deviceFingerPrintFactor) {
        // The SDK receives the symmetric encryptor from Encryption, which was built from the key
        // chosen in AppModule.provideAesKey.
        return TokensFactory.getNewTokensInstance(persistence, encryption.getSymmetricalEncryptor(), deviceFingerPrintFactor);
    }

    public DidService provideCommonService(Context context, Persistence persistence, AccountManager2 account, Encryption encryption,
                                         DeviceRecognition deviceFingerPrintFactor, DeviceRegistrationManager deviceRegistration, CipherHelper cipherHelper,
                                         FaceAuthenticationController faceAuth, PushAuthController pushAuth, TransactionInboxAPI inbox, PushProcessor pushProcessor,
                                         TokensController tokensService, PushNotifier facePush, BroadcastManager broadcastService) {
        // DidNotificationController takes faceAuth, inbox and pushAuth right after account, and
        // cipherHelper just before broadcastService.
        return new DidNotificationController(context, persistence, account, faceAuth, inbox, pushAuth, deviceRegistration, pushProcessor, deviceFingerPrintFactor,
                encryption, tokensService, facePush, cipherHelper, broadcastService);
    }

    public TransactionFetcher provideInboxStore(Context context, Persistence persistence, Encryption encryption, DeviceRecognition factor) {
        // AppModule.provideTransactionInbox consumes this fetcher.
        return new TransactionFetcherImpl(context, persistence, encryption, factor);
    }

    public PushAuthController providePushAuthController(Context context, Encryption encryption, AccountManager2 account, Persistence persistence, PushNotificationProvider pushNotificationProvider, PushTransactionApi transactionApi, FingerprintController pushAuthFingerPrint) {
        // The FingerprintController comes from provideFingerprintService, and the transaction API
        // from AppModule.providePushAuthService.
        return new PushAuthManager(context, encryption, account, persistence, pushNotificationProvider, transactionApi, pushAuthFingerPrint);
    }

    public AccountManager2 provideAccount(Context context, Encryption encryption, Persistence persistence, DeviceRecognition deviceFingerPrintFactor, TokensController tokensService, BroadcastManager broadcastManager) {
        // BroadcastManager is passed last, and tokensService is placed before persistence in the
        // constructor.
        return new DefaultAccountManager(context, encryption, tokensService, persistence, deviceFingerPrintFactor, broadcastManager);
    }

    public FingerprintController provideFingerprintService(Context context) {
        return new FingerprintLauncher(context);
    }

    public QRTransactionService provideQrService(Context context, Encryption encryption, Persistence persistence, CipherHelper cipherHelper, FingerprintController pushAuthFingerPrint, TaskFactory taskFactory) {
        // QR transactions run their work through TaskFactory and use the same CipherHelper and
        // FingerprintController types as push auth.
        return new QRCodeTransactionHandler(context, encryption, persistence, cipherHelper, pushAuthFingerPrint, taskFactory);
    }

    public RegistrationCallback provideRegistrationService(Persistence persistence, NetworkController networkController, DeviceRecognition fingerPrintFactor, Encryption encryption) {
        // These helpers are created per call and are separate from those made in
        // provideRegistrationWorker, so the two registration objects never share helper instances.
        UserAccountHelper accountHelper = new UserAccountHelper();
        RegistrationRequestFactory requestFactory = new RegistrationRequestFactory();

        return new RegistrationTask(persistence, networkController, fingerPrintFactor, encryption, accountHelper, new Gson(), requestFactory);
    }

    public DeviceRegistrationManager provideRegistrationWorker(Context context, DeviceRecognition fingerPrintFactor, Encryption encryption, AccountManager2 account, Persistence persistence, NetworkController networkController, RegistrationCallback registrationCallback, TokensController tokensService, PlayServicesCheck playServicesCheck, MethodProvider methodProvider) {
        // The AlarmManager is looked up on the application Context rather than on the Context
        // passed in, so it is not tied to the lifetime of an activity or service.
        AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        UserAccountHelper accountHelper = new UserAccountHelper();
        RegistrationHelper registrationHelper = new RegistrationHelper();
        // The dispatcher receives the handler collection that MethodProvider returns at the moment
        // the worker is built.
        RegistrationDispatcher registrationDispatcher = new RegistrationDispatcher(methodProvider.getHandlers());

        // The worker takes fourteen collaborators. The RegistrationCallback from
        // provideRegistrationService and the PlayServicesCheck from provideFirebaseService are
        // passed here alongside the account and network controller.
        return new DeviceRegistrationManager2(
                context,
                fingerPrintFactor,
                encryption,
                account,
                persistence,
                tokensService,
                alarmManager,
                networkController,
                new Gson(),
                accountHelper,
                registrationCallback,
                registrationHelper,
                registrationDispatcher,
                playServicesCheck);
    }

    public PlayServicesCheck provideFirebaseService(Context context) {
        // Returns a PlayServicesChecker bound to the given Context, which
        // provideRegistrationWorker consumes.
        return new PlayServicesChecker(context);
    }
}
