/*
 * Builds the RequestTask for each request flow by constructing the matching handler and wrapping
 * it. The four helpers given to the constructor are kept in final fields and handed out as each
 * handler needs them. CipherHelper goes to every handler, and MessageSink to the push and QR
 * handlers. ResponseCodeParser goes to the QR and face handlers, and Logger2 only to the face
 * registration task. Each call builds a fresh handler and a fresh RequestTask around it.
 */
package net.teldalix.did.common.tasks;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;

import java.util.List;

import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.common.async.RequestTask;
import net.teldalix.images.CipherHelper;
import net.teldalix.did.face_auth.contracts.UploadUserFace;
import net.teldalix.did.face_auth.registration.listener.FaceRegistrationServerResponseListener;
import net.teldalix.did.face_auth.task.FaceIDRegistrationTask;
import net.teldalix.did.push_auth.server.PushTransactionRequestHandler;
import net.teldalix.did.push_auth.server.PushTransactionResponseHandler;
import net.teldalix.did.push_auth.transaction.listener.PushTransactionServerResponseListener;
import net.teldalix.did.qr.listener.QRCodeTransactionServerResponseListener;
import net.teldalix.did.qr.transaction.ResponseHandler;
import net.teldalix.did.service.token.ResponseCodeParser;
import net.teldalix.did.util.Logger2;
import net.teldalix.did.util.MessageSink;

/**
 * Holds the shared helpers once and hands them to every handler it builds, so each task gets the
 * same instances.
 */
public class TaskFactoryImpl implements TaskFactory {

    private final MessageSink messageSink;
    private final ResponseCodeParser responseCodeParser;
    private final CipherHelper connectionProvider;
    private final Logger2 logger;

    /**
     * No argument is checked for null here.
     */
    public TaskFactoryImpl(
            MessageSink messageSink,
            ResponseCodeParser responseCodeParser,
            CipherHelper connectionProvider,
            Logger2 logger
    ) {
        this.messageSink = messageSink;
        this.responseCodeParser = responseCodeParser;
        this.connectionProvider = connectionProvider;
        this.logger = logger;
    }

    @Override
    public RequestTask<String> createConnectionTask(String url, String requestBody) {
        // A plain connection reuses the push request handler, given only the URL, body and
        // CipherHelper; no listener or persistence is involved.
        PushTransactionRequestHandler requestHandler = new PushTransactionRequestHandler(url, requestBody, connectionProvider);
        return new RequestTask<>(requestHandler);
    }

    @Override
    public RequestTask<String> createPushTransactionTask(String url, String requestBody, PushTransactionServerResponseListener listener, boolean listenerEnabled, Persistence persistence) {
        // Argument order must match the handler's constructor; the url and requestBody strings are easy
        // to swap unnoticed.
        PushTransactionResponseHandler responseHandler = new PushTransactionResponseHandler(
                url,
                requestBody,
                listener,
                listenerEnabled,
                persistence,
                connectionProvider,
                messageSink
        );

        return new RequestTask<>(responseHandler);
    }

    @Override
    public RequestTask<String> createQrTransactionTask(List<String> config, QRCodeTransactionServerResponseListener listener, Persistence persistence) {

        // The QR handler is the only one that receives both the ResponseCodeParser and the
        // MessageSink.
        ResponseHandler responseHandler = new ResponseHandler(
                config,
                listener,
                persistence,
                connectionProvider,
                responseCodeParser,
                messageSink
        );

        return new RequestTask<>(responseHandler);
    }

    @Override
    public RequestTask<String> createFaceRegistrationTask(UploadUserFace request, long registrationDate, FaceRegistrationServerResponseListener listener, Persistence persistence, AccountManager2 accountManager) {
        // registrationDate and the AccountManager2 are passed through unchanged, and this is the
        // only task that also receives the logger.
        FaceIDRegistrationTask registrationTask = new FaceIDRegistrationTask(
                request,
                registrationDate,
                listener,
                persistence,
                accountManager,
                connectionProvider,
                logger,
                responseCodeParser
        );

        return new RequestTask<>(registrationTask);
    }
}
