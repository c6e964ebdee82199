/*
 * Assembles the SDK's objects from three modules. At construction, initialize wires a Provider
 * graph once, while the public accessors mostly call each factory's static provide method directly
 * and build their inputs through sibling accessors. Every Context comes from the offline module,
 * including for factories that belong to the service or face modules. The only shared state is the
 * memoized push controller, QR service, fingerprint controller and DeviceAgent, plus the lazily
 * built face controller. Everything else is requested anew on each call. Instances are created
 * only through builder(), which requires the offline module.
 */
package net.teldalix.did.fn.component;

import android.app.NotificationManager;
import android.content.Context;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.data.remote.legacy.api.NetworkController;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.privelio.did.sdk.encryptor.legacy.files.FilesHandler;
import com.privelio.did.sdk.offline.controller.OfflineController;
import com.privelio.did.sdk.tokens.tokens.api.TokensController;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.security.Key;

import javax.inject.Provider;

import net.teldalix.did.DetectID;
import net.teldalix.did.common.DidService;
import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.common.broadcast.BroadcastManager;
import net.teldalix.did.common.fingerprint.FingerprintController;
import net.teldalix.did.common.tasks.TaskFactory;
import net.teldalix.did.common.registration.DeviceRegistrationManager;
import net.teldalix.did.common.registration.RegistrationCallback;
import net.teldalix.did.common.registration.method.MethodProvider;
import net.teldalix.did.service.token.ChallengeOtpProcessor;
import net.teldalix.did.service.token.ResponseCodeParser;
import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.face_auth.FaceAuthenticationAPI;
import net.teldalix.did.face_auth.FaceAuthenticationController;
import net.teldalix.did.face_auth.FaceIdClient;
import net.teldalix.did.face_auth.PushNotifier;
import net.teldalix.did.face_auth.builders.NotificationBuilder;
import net.teldalix.did.face_auth.encryption.FaceEncryptor;
import net.teldalix.did.face_auth.factories.UploadUserFaceFactory;
import net.teldalix.did.face_auth.files.FaceIdFilesProvider;
import net.teldalix.did.face_auth.persistence.FaceIdPersistence;
import net.teldalix.did.firebase_service.PlayServicesCheck;
import net.teldalix.did.di2.AccountFactory;
import net.teldalix.did.di2.CommonProviderFactory;
import net.teldalix.did.di2.CommonServiceFactory;
import net.teldalix.did.di2.FaceAuthenticationApiFactory;
import net.teldalix.did.di2.ContextFactory;
import net.teldalix.did.di2.FaceEncryptorFactory;
import net.teldalix.did.di2.FingerprintFactory;
import net.teldalix.did.di2.FirebaseServiceFactory;
import net.teldalix.did.di2.LoggerFactory;
import net.teldalix.did.di2.NetworkControllerFactory;
import net.teldalix.did.di2.RegistrationFactory;
import net.teldalix.did.di2.UploadUserFaceFactoryProvider;
import net.teldalix.did.di2.QrCodeFactory;
import net.teldalix.did.di2.DeviceRecognitionFactory2;
import net.teldalix.did.di2.TaskFactoryProvider;
import net.teldalix.did.di2.FaceIdFilesFactory;
import net.teldalix.did.di2.EncryptionKeyFactory;
import net.teldalix.did.di2.PushAuthApiFactory;
import net.teldalix.did.di2.TransactionInboxFactory;
import net.teldalix.did.di2.CipherHelperFactory;
import net.teldalix.did.di2.FaceAuthModule;
import net.teldalix.did.di2.NotificationManagerFactory;
import net.teldalix.did.di2.FaceAuthenticationControllerProvider;
import net.teldalix.did.di2.ChallengeOtpApiProvider;
import net.teldalix.did.di2.TokensControllerFactory;
import net.teldalix.did.di2.InboxProvider;
import net.teldalix.did.di2.CryptoEngineProvider;
import net.teldalix.did.di2.PushServiceProvider;
import net.teldalix.did.di2.SessionProvider;
import net.teldalix.did.di2.PushAuthDependencyProvider;
import net.teldalix.did.di2.PersistenceProvider;
import net.teldalix.did.di2.OfflineAuthenticationApiProvider;
import net.teldalix.did.di2.FaceIdClientProvider;
import net.teldalix.did.di2.FaceEngineProvider;
import net.teldalix.did.di2.NotificationHandleProvider;
import net.teldalix.did.di2.OfflineControllerProvider;
import net.teldalix.did.di2.RegistrationServiceProvider;
import net.teldalix.did.di2.DeviceAgentProvider;
import net.teldalix.did.di2.FilesHandlerProvider;
import net.teldalix.did.di2.OtpAuthenticationApiProvider;
import net.teldalix.did.di2.QrCodeAuthenticationApiProvider;
import net.teldalix.did.di2.PushNotifierProvider;
import net.teldalix.did.di2.PushAuthControllerProvider;
import net.teldalix.did.di2.AuthBridgeProvider;
import net.teldalix.did.di2.FaceIdPersistenceProvider;
import net.teldalix.did.di2.RegistrationRepositoryProvider;
import net.teldalix.did.di2.OfflineModule;
import net.teldalix.did.di2.ServiceModule;
import net.teldalix.did.di2.NotificationBuilderFactory;
import net.teldalix.did.inbox.TransactionFetcher;
import net.teldalix.did.inbox.TransactionInboxAPI;
import net.teldalix.did.util.Logger2;
import net.teldalix.did.util.MessageSink;
import net.teldalix.did.offline_auth.OfflineAuthenticationAPI;
import net.teldalix.did.otp_auth.OTPAuthenticationAPI;
import net.teldalix.did.otp_auth.ocra.ChallengeOtpApi;
import net.teldalix.did.push_auth.PushAuthController;
import net.teldalix.did.push_auth.PushAuthenticationAPI;
import net.teldalix.did.push_auth.PushNotificationProvider;
import net.teldalix.did.push_auth.handler.PushProcessor;
import net.teldalix.did.push_auth.server2.PushTransactionApi;
import net.teldalix.did.qr.QRCodeAuthenticationAPI;
import net.teldalix.did.qr.QRTransactionService;
import net.teldalix.images.CipherHelper;
import net.teldalix.did.oz.http.ConnectionFactory;

/**
 * Hand-wired component. Most public accessors rebuild their whole dependency chain on every call.
 * Only the DoubleCheck-wrapped providers set up in initialize, and the face authentication
 * controller, keep one instance for the component's lifetime.
 */
public final class AppComponent implements ComponentApi {
    private final AppComponent self = this;
    /**
     * The three modules are kept in fields so the accessors can call the static provide methods on
     * them directly; initialize only captures them inside providers.
     */
    private final OfflineModule offlineModule;
    private final ServiceModule serviceModule;
    private final FaceAuthModule faceAuthModule;
    /**
     * Outside initialize, only pushAuthControllerProvider, qrProvider and
     * connectionFactoryProvider are read. The other provider fields exist to feed those chains.
     */
    private Provider<Persistence> persistenceProvider;
    private Provider<DeviceRecognition> deviceRecognitionProvider;
    private Provider<net.teldalix.did.common.broadcast.BroadcastManager> broadcastManagerProvider;
    private Provider<Context> contextProvider;
    private Provider<Key> keyProvider;
    private Provider<Encryption> encryptionProvider;
    private Provider<FilesHandler> filesHandlerProvider;
    private Provider<AccountManager2> accountProvider;
    private Provider<TokensController> tokensControllerProvider;
    /**
     * Memoized, so pushAuthApi, mainApi and createTransactionInbox all receive the same
     * PushAuthController.
     */
    private Provider<PushAuthController> pushAuthControllerProvider;
    private Provider<PushNotificationProvider> pushNotificationProvider;
    private Provider<NotificationManager> notificationManagerProvider;
    private Provider<PushTransactionApi> pushTransactionApiProvider;
    private Provider<TaskFactory> taskFactoryProvider;
    private Provider<Logger2> loggerProvider;
    private Provider<ConnectionFactory> connectionFactoryProvider;
    private Provider<ResponseCodeParser> responseCodeParserProvider;
    private Provider<FingerprintController> fingerprintControllerProvider;
    private Provider<CipherHelper> cipherHelperProvider;
    private Provider<MessageSink> messageSinkProvider;
    /**
     * Memoized QR transaction service, handed unchanged to every qrCodeAuthApi call.
     */
    private Provider<QRTransactionService> qrProvider;
    /**
     * Stays null until the first createFaceAuthController call, then is reused.
     */
    private FaceAuthenticationController faceAuthController;

    /**
     * Runs initialize before returning, so every provider field is set before any accessor can be
     * reached through the built component.
     */
    private AppComponent(OfflineModule offlineModule, ServiceModule serviceModule, FaceAuthModule faceAuthModule) {
        this.offlineModule = offlineModule;
        this.serviceModule = serviceModule;
        this.faceAuthModule = faceAuthModule;
        initialize(offlineModule, serviceModule, faceAuthModule);
    }

    /**
     * The only way to obtain an instance, because the constructor is private. Builder.build hands
     * back the ComponentApi view.
     */
    public static Builder builder() {
        return new Builder();
    }

    @Override
    public Persistence persistence() {
        // The same module supplies both the factory and its Context.
        // Not cached. Each call asks the module for a new Persistence, and every other accessor
        // that needs persistence goes through here again.
        return PersistenceProvider.providePersistence(offlineModule, ContextFactory.provideContext(offlineModule));
    }

    @Override
    public OTPAuthenticationAPI otpAuthApi() {
        return OtpAuthenticationApiProvider.provideOtpAuthenticationApi(offlineModule, persistence(), deviceRecognition(), createTokensController(), faceIdResolver(), accountApi(), createChallengeOtpProcessor());
    }

    @Override
    public OfflineAuthenticationAPI offlineAuthApi() {
        return OfflineAuthenticationApiProvider.provideOfflineAuthenticationApi(offlineModule, createOfflineController());
    }

    @Override
    public FaceAuthenticationAPI faceAuthApi() {
        return FaceAuthenticationApiFactory.provideFaceAuthenticationApi(faceAuthModule, persistence(), createFaceAuthController(), createFaceIdPersistence());
    }

    @Override
    public PushAuthenticationAPI pushAuthApi() {
        return PushAuthApiFactory.providePushAuthApi(offlineModule, pushAuthControllerProvider.get(), persistence());
    }

    @Override
    public QRCodeAuthenticationAPI qrCodeAuthApi() {
        return QrCodeAuthenticationApiProvider.provideQrCodeAuthenticationApi(offlineModule, ContextFactory.provideContext(offlineModule), accountApi(), persistence(), registrationComponent(), qrProvider.get());
    }

    @Override
    public DeviceRecognition deviceRecognition() {
        return DeviceRecognitionFactory2.provideDeviceRecognition(offlineModule, ContextFactory.provideContext(offlineModule), persistence());
    }

    @Override
    public ChallengeOtpApi challengeOtpApi() {
        return ChallengeOtpApiProvider.provideChallengeOtpApi(offlineModule, accountApi(), createTokensController());
    }

    @Override
    public AccountManager2 accountApi() {
        return AccountFactory.provideAccount(serviceModule, ContextFactory.provideContext(offlineModule), faceIdResolver(), persistence(), deviceRecognition(), createTokensController(), createBroadcastManager());
    }

    /**
     * Public but absent from ComponentApi, so it is reachable only on AppComponent itself.
     * createNetworkController runs twice per call, once here and once inside
     * createRegistrationCallback, so the manager and its callback get separate requests.
     */
    public DeviceRegistrationManager registrationComponent() {
        return RegistrationFactory.provideRegistration(serviceModule, ContextFactory.provideContext(offlineModule), deviceRecognition(), faceIdResolver(), accountApi(), persistence(), createNetworkController(), createRegistrationCallback(), createTokensController(), createPlayServicesCheck(), createMethodProvider());
    }

    @Override
    public DetectID detectId() {
        return new DetectID(ContextFactory.provideContext(offlineModule), persistence(), mainApi(), accountApi(), registrationComponent(), deviceRecognition(), createTokensController(), faceIdResolver(), createChallengeOtpProcessor(), createBroadcastManager(), sessionStore());
    }

    @Override
    public DidService mainApi() {
        return CommonServiceFactory.provideCommon(serviceModule, ContextFactory.provideContext(offlineModule), persistence(), accountApi(), faceIdResolver(), deviceRecognition(), registrationComponent(), sessionStore(), createFaceAuthController(), pushAuthControllerProvider.get(), createTransactionInbox(), createPushProcessor(), createTokensController(), createPushNotifier(), createBroadcastManager());
    }

    @Override
    public CipherHelper sessionStore() {
        // connectionFactoryProvider is DoubleCheck-wrapped, so every CipherHelper returned wraps the
        // same DeviceAgent, even though the helper itself is new each time.
        return CipherHelperFactory.provideCipherHelper(offlineModule, connectionFactoryProvider.get());
    }

    @Override
    public Logger2 logger() {
        return LoggerFactory.provideLogger(offlineModule);
    }

    @Override
    public Encryption faceIdResolver() {
        return SessionProvider.provideSession(offlineModule, ContextFactory.provideContext(offlineModule), deviceRecognition(), createFilesHandler(), createKey());
    }

    private TaskFactory createTaskFactory() {
        // Pulls the shared DeviceAgent in through sessionStore(), so task creation sees the same
        // agent as the rest of the component.
        return TaskFactoryProvider.provideTaskFactory(offlineModule, createMessageSink(), createResponseCodeParser(), sessionStore(), LoggerFactory.provideLogger(offlineModule));
    }

    private PlayServicesCheck createPlayServicesCheck() {
        // Goes through FirebaseServiceFactory with serviceModule, so a null module result throws
        // instead of being returned.
        return FirebaseServiceFactory.provideFirebaseService(serviceModule, ContextFactory.provideContext(offlineModule));
    }

    private BroadcastManager createBroadcastManager() {
        return CommonProviderFactory.provideCommon(offlineModule, ContextFactory.provideContext(offlineModule));
    }

    private FilesHandler createFilesHandler() {
        return FilesHandlerProvider.provideFilesHandler(offlineModule, ContextFactory.provideContext(offlineModule));
    }

    private Key createKey() {
        // The key depends only on device recognition. faceIdResolver and createOfflineController
        // each call this separately.
        return EncryptionKeyFactory.provideKey(offlineModule, deviceRecognition());
    }

    private ChallengeOtpProcessor createChallengeOtpProcessor() {
        return CryptoEngineProvider.provideCryptoEngine(offlineModule, createTokensController(), deviceRecognition(), faceIdResolver());
    }

    private TokensController createTokensController() {
        // Called by most accessors. Each call re-requests persistence, encryption and device
        // recognition, and encryption itself requests device recognition twice.
        return TokensControllerFactory.provideTokensController(serviceModule, persistence(), faceIdResolver(), deviceRecognition());
    }

    private PushProcessor createPushProcessor() {
        return PushServiceProvider.providePushService(offlineModule, ContextFactory.provideContext(offlineModule), accountApi(), registrationComponent(), faceIdResolver());
    }

    private FaceAuthenticationController createFaceAuthController() {
        // One controller per component: faceAuthApi() and mainApi() share it, so the listeners set
        // through the face API hear what the push handling notifies.
        if (faceAuthController == null) {
            faceAuthController = buildFaceAuthController();
        }
        return faceAuthController;
    }

    private FaceAuthenticationController buildFaceAuthController() {
        // Runs only once, from createFaceAuthController, so the collaborators gathered here stay
        // fixed inside the shared controller even when later accessor calls request them anew.
        return FaceAuthenticationControllerProvider.provideFaceAuthenticationController(faceAuthModule, ContextFactory.provideContext(offlineModule), persistence(), accountApi(), faceIdResolver(), sessionStore(), createFaceIdClient(), createFaceIdPersistence());
    }

    private FaceIdClient createFaceIdClient() {
        // Called only from buildFaceAuthController, so this client, its upload factory and its
        // task factory exist solely inside the shared face controller.
        return FaceIdClientProvider.provideFaceIdClient(faceAuthModule, persistence(), accountApi(), createUploadFaceFactory(), createTaskFactory(), LoggerFactory.provideLogger(offlineModule));
    }

    private PushNotifier createPushNotifier() {
        // The notification builder is made through NotificationBuilderFactory, with offlineModule
        // passed as its AppModule argument.
        return PushNotifierProvider.providePushNotifier(faceAuthModule, persistence(), ContextFactory.provideContext(offlineModule), createNotificationBuilder());
    }

    private MessageSink createMessageSink() {
        // This MessageSink feeds both createTaskFactory and createFaceIdPersistence, and each of
        // them makes its own request.
        return FaceEngineProvider.provideFaceEngine(offlineModule, ContextFactory.provideContext(offlineModule));
    }

    private ResponseCodeParser createResponseCodeParser() {
        return AuthBridgeProvider.provideAuthBridge(offlineModule, LoggerFactory.provideLogger(offlineModule));
    }

    private TransactionInboxAPI createTransactionInbox() {
        // The inbox gets a freshly built fetcher and CipherHelper alongside the shared push
        // controller.
        return TransactionInboxFactory.provideTransactionInbox(offlineModule, ContextFactory.provideContext(offlineModule), pushAuthControllerProvider.get(), persistence(), createTransactionFetcher(), sessionStore());
    }

    private TransactionFetcher createTransactionFetcher() {
        // The fetcher comes from serviceModule, and encryption and device recognition are
        // requested again just for it.
        return InboxProvider.provideInbox(serviceModule, ContextFactory.provideContext(offlineModule), persistence(), faceIdResolver(), deviceRecognition());
    }

    private MethodProvider createMethodProvider() {
        return RegistrationServiceProvider.provideRegistrationService(offlineModule, createTokensController());
    }

    private NotificationBuilder createNotificationBuilder() {
        return NotificationBuilderFactory.provideNotificationBuilder(offlineModule, LoggerFactory.provideLogger(offlineModule), persistence(), ContextFactory.provideContext(offlineModule));
    }

    public RegistrationCallback createRegistrationCallback() {
        // Public, although within this class only registrationComponent calls it. Each call builds
        // its own NetworkController.
        return RegistrationRepositoryProvider.provideRegistrationRepository(serviceModule, persistence(), createNetworkController(), deviceRecognition(), faceIdResolver());
    }

    private NetworkController createNetworkController() {
        return NetworkControllerFactory.provideNetworkController(serviceModule, deviceRecognition(), persistence());
    }

    private FaceIdPersistence createFaceIdPersistence() {
        return FaceIdPersistenceProvider.provideFaceIdPersistence(faceAuthModule, persistence(), createMessageSink(), LoggerFactory.provideLogger(offlineModule));
    }

    private FaceIdFilesProvider createFaceIdFiles() {
        return FaceIdFilesFactory.provideFaceIdFiles(faceAuthModule, ContextFactory.provideContext(offlineModule), LoggerFactory.provideLogger(offlineModule));
    }

    private UploadUserFaceFactory createUploadFaceFactory() {
        // Assembles the upload factory from encryption, device recognition, a face encryptor, a
        // logger and FaceIdFiles, each requested just for it.
        return UploadUserFaceFactoryProvider.provideUploadUserFaceFactory(faceAuthModule, faceIdResolver(), deviceRecognition(), createFaceEncryptor(), LoggerFactory.provideLogger(offlineModule), createFaceIdFiles());
    }

    private FaceEncryptor createFaceEncryptor() {
        return FaceEncryptorFactory.provideFaceEncryptor(faceAuthModule, LoggerFactory.provideLogger(offlineModule));
    }

    private OfflineController createOfflineController() {
        return OfflineControllerProvider.provideOfflineController(offlineModule, createKey(), deviceRecognition());
    }

    // Builds the provider graph; DoubleCheck-wrapped providers keep a single instance.
    @SuppressWarnings("unchecked")
    private void initialize(final OfflineModule offlineModule, final ServiceModule serviceModule,
                            final FaceAuthModule faceAuthModule) {
        // The context provider comes first because nearly every later create call captures it.
        contextProvider = ContextFactory.create(offlineModule);
        // Captured by the device recognition, tokens, account, push transaction, push controller
        // and QR providers below.
        this.persistenceProvider = PersistenceProvider.create(offlineModule,
                contextProvider);
        Provider<DeviceRecognition> deviceRecognitionProvider = DeviceRecognitionFactory2.create(offlineModule, contextProvider, persistenceProvider);
        this.deviceRecognitionProvider = deviceRecognitionProvider;
        broadcastManagerProvider = CommonProviderFactory.create(offlineModule, contextProvider);
        filesHandlerProvider = FilesHandlerProvider.create(offlineModule, contextProvider);
        // Order matters: keyProvider must exist before encryptionProvider, which must exist before
        // tokens and account, because each create call captures the providers passed to it.
        keyProvider = EncryptionKeyFactory.create(offlineModule, deviceRecognitionProvider);
        encryptionProvider = SessionProvider.create(offlineModule, contextProvider, deviceRecognitionProvider, filesHandlerProvider, keyProvider);
        tokensControllerProvider = TokensControllerFactory.create(serviceModule, persistenceProvider, encryptionProvider, deviceRecognitionProvider);
        accountProvider = AccountFactory.create(serviceModule, contextProvider, encryptionProvider, persistenceProvider, deviceRecognitionProvider, tokensControllerProvider, broadcastManagerProvider);
        // The notification manager only feeds the push notification handle, which in turn feeds
        // the memoized push controller.
        notificationManagerProvider = NotificationManagerFactory.create(offlineModule, contextProvider);
        pushNotificationProvider = NotificationHandleProvider.create(offlineModule, notificationManagerProvider);
        // Logger, message sink and response code parser providers must precede
        // taskFactoryProvider, which captures all three.
        loggerProvider = LoggerFactory.create(offlineModule);
        messageSinkProvider = FaceEngineProvider.create(offlineModule, contextProvider);
        responseCodeParserProvider = AuthBridgeProvider.create(offlineModule, loggerProvider);
        // The DeviceAgent is the only base dependency memoized here. The CipherHelper and task
        // factory providers built from it share that one agent.
        this.connectionFactoryProvider = DoubleCheck.provider(DeviceAgentProvider.create(offlineModule, contextProvider));
        cipherHelperProvider = CipherHelperFactory.create(offlineModule, connectionFactoryProvider);
        // taskFactoryProvider itself is not wrapped in DoubleCheck; only what it reaches through
        // the memoized DeviceAgent chain is shared.
        taskFactoryProvider = TaskFactoryProvider.create(offlineModule, messageSinkProvider, responseCodeParserProvider, cipherHelperProvider, loggerProvider);
        // Depends on accountProvider and taskFactoryProvider, so it must follow both.
        pushTransactionApiProvider = PushAuthDependencyProvider.create(offlineModule, encryptionProvider, deviceRecognitionProvider, persistenceProvider, accountProvider, loggerProvider, taskFactoryProvider);
        // Memoized before the push controller and QR service are created, so both capture one
        // shared FingerprintController.
        fingerprintControllerProvider = DoubleCheck.provider(FingerprintFactory.create(serviceModule, contextProvider));
        // Captures the push notification handle and the push transaction API, so both providers
        // must already be assigned above.
        pushAuthControllerProvider = DoubleCheck.provider(PushAuthControllerProvider.create(serviceModule, contextProvider, encryptionProvider, accountProvider, persistenceProvider, pushNotificationProvider, pushTransactionApiProvider, fingerprintControllerProvider));
        // Memoized last because it needs cipherHelperProvider, fingerprintControllerProvider and
        // taskFactoryProvider already in place.
        qrProvider = DoubleCheck.provider(QrCodeFactory.create(serviceModule, contextProvider, encryptionProvider, persistenceProvider, cipherHelperProvider, fingerprintControllerProvider, taskFactoryProvider));
    }

    public static final class Builder {
        /**
         * Each module stays null until its setter runs; build supplies defaults only for the
         * service and face modules.
         */
        private ServiceModule serviceModule;
        private FaceAuthModule faceAuthModule;
        private OfflineModule offlineModule;

        private Builder() {
        }

        /**
         * Rejects null at once through checkNotNull, so passing null can never lead to the default
         * being used in build.
         */
        public Builder serviceModule(ServiceModule serviceModule) {
            this.serviceModule = Preconditions.checkNotNull(serviceModule);
            return this;
        }

        public Builder faceAuthModule(FaceAuthModule faceAuthModule) {
            this.faceAuthModule = Preconditions.checkNotNull(faceAuthModule);
            return this;
        }

        public Builder offlineModule(OfflineModule offlineModule) {
            this.offlineModule = Preconditions.checkNotNull(offlineModule);
            return this;
        }

        public ComponentApi build() {
            // The offline module has no default. checkBuilderRequirement throws
            // IllegalStateException when it was never set.
            Preconditions.checkBuilderRequirement(offlineModule, OfflineModule.class);
            // The service and face modules fall back to new default instances when their setters
            // were not called.
            if (serviceModule == null) {
                this.serviceModule = new ServiceModule();
            }
            if (faceAuthModule == null) {
                this.faceAuthModule = new FaceAuthModule();
            }
            return new AppComponent(offlineModule, serviceModule, faceAuthModule);
        }
    }
}
