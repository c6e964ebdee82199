/*
 * Builds face upload objects and runs face registration as a background task. getUploadUserFace
 * passes all six arguments straight to UploadUserFaceFactory. registerUserFace takes such an
 * object and reads the stored client registration date. It then hands both, with the listener,
 * persistence and account, to a face registration task from TaskFactory and starts it.
 */
package net.teldalix.did.face_auth;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.data.utils.LogMessagePriority;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.face_auth.contracts.UploadUserFace;
import net.teldalix.did.face_auth.factories.UploadUserFaceFactory;
import net.teldalix.did.face_auth.registration.listener.FaceRegistrationServerResponseListener;
import net.teldalix.did.util.Logger2;

public class BackgroundTaskFaceIdClient implements FaceIdClient {
    private final Persistence persistence;
    private final AccountManager2 account;
    private final UploadUserFaceFactory uploadUserFaceFactory;
    private final net.teldalix.did.common.tasks.TaskFactory taskFactory;
    private final Logger2 logger;

    public BackgroundTaskFaceIdClient(Persistence persistence, AccountManager2 account, UploadUserFaceFactory uploadUserFaceFactory, net.teldalix.did.common.tasks.TaskFactory taskFactory, Logger2 logger) {
        this.persistence = persistence;
        this.account = account;
        this.uploadUserFaceFactory = uploadUserFaceFactory;
        this.taskFactory = taskFactory;
        this.logger = logger;
    }

    @Override
    public UploadUserFace getUploadUserFace(RSAPublicKey serverPublicKey, RSAPrivateKey devicePrivateKey, String additionalInfo, String transactionId, byte[] faceTemplate, String url) {
        return uploadUserFaceFactory.getUploadUserFace(serverPublicKey, devicePrivateKey, additionalInfo, transactionId, faceTemplate, url);
    }

    @Override
    public void registerUserFace(UploadUserFace uploadUserFace, FaceRegistrationServerResponseListener listener) {
        // A null upload is only logged and the method returns; the listener is never called, so a
        // caller waiting on it gets no response.
        if (uploadUserFace == null) {
            logger.logError("BackgroundTaskFaceIdClient", "registerUserFace", "Null face object", LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
            return;
        }
        // Zero when "push_transaction_client_registration_date" was never stored; the task
        // receives that value unchanged.
        long registrationDate =
                persistence.get("push_transaction_client_registration_date", 0L);
        // A new task is created and executed on each call, so repeated calls start separate
        // registrations.
        taskFactory.createFaceRegistrationTask(uploadUserFace, registrationDate, listener, persistence, account).execute();
    }
}
