/*
 * Declares how request tasks are built for four flows: a plain connection, a push transaction, a
 * QR transaction and a face registration. Each is returned as a RequestTask whose result type is
 * String. Callers pass the data and listener for each request, and the implementation supplies the
 * shared helpers.
 */
package net.teldalix.did.common.tasks;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;

import java.util.List;

import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.common.async.RequestTask;
import net.teldalix.did.face_auth.contracts.UploadUserFace;
import net.teldalix.did.face_auth.registration.listener.FaceRegistrationServerResponseListener;
import net.teldalix.did.push_auth.transaction.listener.PushTransactionServerResponseListener;
import net.teldalix.did.qr.listener.QRCodeTransactionServerResponseListener;

public interface TaskFactory {

    RequestTask<String> createConnectionTask(String url, String requestBody);

    /**
     * listenerEnabled and persistence are passed straight through to the push response handler.
     */
    RequestTask<String> createPushTransactionTask(String url, String requestBody, PushTransactionServerResponseListener listener, boolean listenerEnabled, Persistence persistence);

    /**
     * The QR task takes its request details as a list of strings rather than as a URL and body.
     */
    RequestTask<String> createQrTransactionTask(List<String> config, QRCodeTransactionServerResponseListener listener, Persistence persistence);

    RequestTask<String> createFaceRegistrationTask(UploadUserFace payload,  long registrationDate, FaceRegistrationServerResponseListener listener, Persistence persistence, AccountManager2 accountManager);
}
