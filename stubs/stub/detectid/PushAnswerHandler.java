/*
 * Part of the stand-in DetectID server (DetectIdServer): the URLs a push names in respondTo. It opens each post of a
 * device ({m,s,k}), checks it with the device's registered public key, and records it with the transaction or alert it
 * answers. Answers: 1020 taken; 1002 no open transaction of that id for this device; HTTP 400 a post without its fields
 * and 422 one that does not open or verify (the SDK reads these as 98 and 96).
 */
package stub.detectid;

import com.google.gson.Gson;

import net.teldalix.did.common.transaction.TransactionResponse;
import net.teldalix.did.firebase_service.payload.BusinessResponse;
import net.teldalix.did.firebase_service.payload.PushAlert;
import net.teldalix.did.firebase_service.payload.TransactionRequest;
import net.teldalix.did.common.registration.payload.response.ResponseCode;
import net.teldalix.did.push_auth.alert.status.AlertStatus;

final class PushAnswerHandler {

    static final String TRANSACTION_PATH = "/public/push/transaction";
    static final String ALERT_PATH = "/public/push/alert";

    private final PushSealer sealer;
    private final Gson gson = new Gson();

    PushAnswerHandler(PushSealer sealer) {
        this.sealer = sealer;
    }

    /** A confirm or decline: {fingerprint, authorized, transactionId, authenticationFactor, additionalInfo}. */
    DetectIdServer.Reply transaction(String query, String body) {
        Envelope post = sealer.open(body);
        if (post == null) {
            return new DetectIdServer.Reply(422, "");
        }
        TransactionRequest answer = gson.fromJson(post.json, TransactionRequest.class);
        if (answer.transactionId == null || answer.authorized == null) {
            return new DetectIdServer.Reply(400, "");
        }
        return code(take(post, answer.transactionId, PushSealer.PUSH_AUTHENTICATION, true)
                ? TransactionResponse.SUCCESS_TRANSACTION : TransactionResponse.TRANSACTION_NOT_AVAILABLE);
    }

    /** An alert's status: {fingerprint, status, alertMsgId, date}; APPROVED closes the alert. */
    DetectIdServer.Reply alert(String query, String body) {
        Envelope post = sealer.open(body);
        if (post == null) {
            return new DetectIdServer.Reply(422, "");
        }
        PushAlert status = gson.fromJson(post.json, PushAlert.class);
        if (status.alertMsgId == null || status.status == null) {
            return new DetectIdServer.Reply(400, "");
        }
        return code(take(post, status.alertMsgId, PushSealer.PUSH_ALERT, AlertStatus.APPROVED.name().equals(status.status))
                ? TransactionResponse.SUCCESS_TRANSACTION : TransactionResponse.TRANSACTION_NOT_AVAILABLE);
    }

    private synchronized boolean take(Envelope post, String id, String classifier, boolean closes) {
        PushSealer.Sent sent = sealer.sent(id);
        if (sent == null || sent.device != post.device || !sent.classifier.equals(classifier) || !sent.open) {
            return false;
        }
        sent.posts.add(post.json);
        sent.open = !closes;
        return true;
    }

    private DetectIdServer.Reply code(TransactionResponse code) {
        BusinessResponse response = new BusinessResponse();
        response.response = new ResponseCode();
        response.response.responseCodeType = code.getValue();
        return new DetectIdServer.Reply(200, gson.toJson(response));
    }
}
