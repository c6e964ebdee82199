/*
 * Part of the stand-in DetectID back end (see DetectIdServer): QR transactions. The bank's side issues a transaction
 * for a registered user as the text of a QR code (the sealed envelope of its message); the device answers it at PATH
 * with a sealed TransactionRequest, and the server records the answer and replies with its business code.
 */
package stub.detectid;

import com.google.gson.Gson;

import net.teldalix.did.common.transaction.TransactionResponse;
import net.teldalix.did.firebase_service.payload.BusinessMessage;
import net.teldalix.did.firebase_service.payload.Message;
import net.teldalix.did.firebase_service.payload.MetaData;
import net.teldalix.did.firebase_service.payload.PayLoad;
import net.teldalix.did.firebase_service.payload.TransactionRequest;

import java.security.KeyPair;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class QrTransactionHandler implements DetectIdServer.Endpoint {

    public static final String PATH = "/public/qr/transaction";
    /** The authentication factor of QR answers. */
    private static final String QR_FACTOR = "2";

    /** A transaction waiting for the user's answer; the answer's clear JSON once given. */
    public static final class Transaction {
        public final String id;
        public final String username;
        public volatile String answer;

        Transaction(String id, String username) {
            this.id = id;
            this.username = username;
        }
    }

    private final DetectIdServer server;
    private final KeyPair serverKeys;
    private final Gson gson = new Gson();
    private final Map<String, Transaction> transactions = new ConcurrentHashMap<>();

    QrTransactionHandler(DetectIdServer server, KeyPair serverKeys) {
        this.server = server;
        this.serverKeys = serverKeys;
    }

    /** Issues a transaction for a registered user and gives the text its QR code shows. */
    public String issue(String username, String subject, String body, String offlineCode) {
        Transaction transaction = new Transaction(UUID.randomUUID().toString(), username);
        BusinessMessage message = new BusinessMessage();
        message.metadata = new MetaData();
        message.metadata.id = transaction.id;
        message.metadata.respondTo = server.url() + PATH;
        message.payLoad = new PayLoad();
        message.payLoad.message = new Message();
        message.payLoad.message.title = subject;
        message.payLoad.message.body = body;
        message.payLoad.offlineCode = offlineCode;
        transactions.put(transaction.id, transaction);
        return Envelope.seal(gson.toJson(message), server.device(username), serverKeys);
    }

    public Transaction transaction(String id) {
        return transactions.get(id);
    }

    /** An answer is taken once, from the device of the transaction's user, by the QR factor. */
    @Override
    public DetectIdServer.Reply handle(String query, String body) {
        Envelope envelope = Envelope.open(body, server, serverKeys);
        if (envelope == null) {
            return new DetectIdServer.Reply(400, "");
        }
        TransactionRequest request = gson.fromJson(envelope.json, TransactionRequest.class);
        Transaction transaction = request.transactionId == null ? null : transactions.get(request.transactionId);
        TransactionResponse code = TransactionResponse.TRANSACTION_NOT_AVAILABLE;
        if (transaction != null && transaction.username.equals(envelope.device.username) && transaction.answer == null) {
            if (QR_FACTOR.equals(request.authenticationFactor)) {
                transaction.answer = envelope.json;
                code = TransactionResponse.SUCCESS_TRANSACTION;
            } else {
                code = TransactionResponse.AUTH_FACTOR_NOT_ENABLED;
            }
        }
        return new DetectIdServer.Reply(200, Envelope.answer(code.getValue()));
    }
}
