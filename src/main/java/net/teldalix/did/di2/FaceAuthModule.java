/*
 * Assembles the face-authentication stack. FaceIdFilesProvider and FaceEncryptor feed the upload
 * factory, which joins TaskFactory and the account in the FaceIdClient. That client and
 * FaceIdPersistence go into FaceAuthenticationController, which the FaceAuthenticationAPI wraps
 * together with Persistence. The module has no fields, and each method builds a new object from
 * its arguments.
 */
package net.teldalix.did.di2;

import android.content.Context;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.google.gson.Gson;

import java.util.Map;

import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.common.tasks.TaskFactory;
import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.face_auth.BackgroundTaskFaceIdClient;
import net.teldalix.did.face_auth.FaceAuthenticationAPI;
import net.teldalix.did.face_auth.FaceAuthenticationController;
import net.teldalix.did.face_auth.FaceIdClient;
import net.teldalix.did.face_auth.FacePushNotifier;
import net.teldalix.did.face_auth.PushNotifier;
import net.teldalix.did.face_auth.builders.NotificationBuilder;
import net.teldalix.did.face_auth.encryption.AesFaceEncryptor;
import net.teldalix.did.face_auth.encryption.FaceEncryptor;
import net.teldalix.did.face_auth.factories.UploadUserFaceFactory;
import net.teldalix.did.face_auth.factories.UploadUserFaceWithEncryptedMessageFactory;
import net.teldalix.did.face_auth.files.FaceIdFilesProvider;
import net.teldalix.did.face_auth.files.JavaIOFaceIdFilesProvider;
import net.teldalix.did.face_auth.persistence.FaceIdLocalPersistence;
import net.teldalix.did.face_auth.persistence.FaceIdPersistence;
import net.teldalix.did.push_auth.handler.GsonParser;
import net.teldalix.images.CipherHelper;
import net.teldalix.did.util.Logger2;
import net.teldalix.did.util.MessageSink;

public class FaceAuthModule {
    /**
     * Depends on the controller from provideFaceAuthController and the store from
     * provideFaceIdPersistence, so both must be built first.
     */
    public FaceAuthenticationAPI provideFaceAuthApi(Persistence persistence, FaceAuthenticationController faceAuth, FaceIdPersistence faceIdPersistence) {
        return new FaceAuthenticationAPI(persistence, faceAuth, faceIdPersistence);
    }

    public FaceAuthenticationController provideFaceAuthController(Context context, Persistence persistence, AccountManager2 account, Encryption encryption, CipherHelper cipherHelper, FaceIdClient faceIdClient, FaceIdPersistence faceIdPersistence) {
        return new FaceAuthenticationController(context, persistence, account, encryption, cipherHelper, faceIdClient, faceIdPersistence);
    }

    public FaceIdClient provideFaceIdClient(Persistence persistence, AccountManager2 account, UploadUserFaceFactory faceBuilderFactory, TaskFactory taskFactory, Logger2 logger) {
        // Background work for the client comes from the shared TaskFactory, and uploads come from
        // the factory built by provideUploadFaceFactory.
        return new BackgroundTaskFaceIdClient(persistence, account, faceBuilderFactory, taskFactory, logger);
    }

    public PushNotifier provideFacePushNotifier(Persistence persistence, Context context, NotificationBuilder notificationBuilder) {
        // The NotificationBuilder here comes from AppModule.provideNotificationBuilder.
        return new FacePushNotifier(context, notificationBuilder);
    }

    public FaceEncryptor provideFaceEncryptor(Logger2 logger) {
        return new AesFaceEncryptor(logger);
    }

    public UploadUserFaceFactory provideUploadFaceFactory(Encryption encryption, DeviceRecognition deviceFingerPrintFactor, FaceEncryptor faceEncryptor, Logger2 logger, FaceIdFilesProvider filesProvider) {
        // The parser is typed for flat string-to-string maps and uses a default Gson. A new one is
        // made on each call and handed to the factory with the face encryptor and files provider.
        GsonParser<Map<String, String>> parser = new GsonParser<>(new Gson());

        return new UploadUserFaceWithEncryptedMessageFactory(encryption, deviceFingerPrintFactor, faceEncryptor, logger, filesProvider, parser);
    }

    public FaceIdFilesProvider provideFaceIdFiles(Context context, Logger2 logger) {
        // The provider built here feeds provideUploadFaceFactory.
        return new JavaIOFaceIdFilesProvider(context, logger);
    }

    public FaceIdPersistence provideFaceIdPersistence(Persistence persistence, MessageSink messageSink, Logger2 logger) {
        // Local face-ID storage sits on the shared Persistence and reports through the MessageSink
        // and the logger.
        return new FaceIdLocalPersistence(persistence, messageSink, logger);
    }
}
