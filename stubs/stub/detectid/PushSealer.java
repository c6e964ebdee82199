/*
 * Part of the stand-in DetectID server (DetectIdServer): the transactions and alerts the bank sends to a registered
 * device by push. Each message is sealed as the SDK opens it ({k,m,s}: the session key wrapped with the device's public
 * key, the message under the session key, the server's signature over the clear text), through the project's own
 * crypto classes. It keeps what it sent, in order, with the device's posts about each, and opens those posts.
 */
package stub.detectid;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import net.teldalix.did.firebase_service.payload.BusinessMessage;
import net.teldalix.did.firebase_service.payload.BusinessRequest;
import net.teldalix.did.firebase_service.payload.Message;
import net.teldalix.did.firebase_service.payload.MetaData;
import net.teldalix.did.firebase_service.payload.PayLoad;

import java.security.KeyPair;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PushSealer {

    public static final String PUSH_AUTHENTICATION = "PUSH_AUTHENTICATION";
    public static final String PUSH_ALERT = "PUSH_ALERT";

    /** One message sent to a device, and the clear text of each post the device made about it. */
    public static final class Sent {
        public final String id;
        public final String classifier;
        public final long date;
        public final List<String> posts = new CopyOnWriteArrayList<>();
        final DetectIdServer.Device device;
        final String message;
        /** Until the device answers the transaction, or approves the alert. */
        volatile boolean open = true;

        Sent(String id, String classifier, long date, DetectIdServer.Device device, String message) {
            this.id = id;
            this.classifier = classifier;
            this.date = date;
            this.device = device;
            this.message = message;
        }
    }

    private final DetectIdServer server;
    private final KeyPair keys;
    private final Gson gson = new Gson();
    private final List<Sent> sent = new CopyOnWriteArrayList<>();

    /** keys: the server's pair, whose public half the devices got at registration. */
    public PushSealer(DetectIdServer server, KeyPair keys) {
        this.server = server;
        this.keys = keys;
    }

    /** A transaction for the user's device to confirm or decline: the push data as Firebase delivers it. */
    public Map<String, String> transaction(String username, String title, String body) {
        return send(username, PUSH_AUTHENTICATION, PushAnswerHandler.TRANSACTION_PATH, title, body);
    }

    /** An alert for the user's device to acknowledge. */
    public Map<String, String> alert(String username, String title, String body) {
        return send(username, PUSH_ALERT, PushAnswerHandler.ALERT_PATH, title, body);
    }

    /** The URL of the inbox, for every transaction type. */
    public String inboxUrl() {
        return server.url() + InboxHandler.PATH;
    }

    /** What was sent, in order. */
    public List<Sent> sent() {
        return List.copyOf(sent);
    }

    Sent sent(String id) {
        for (Sent each : sent) {
            if (each.id.equals(id)) {
                return each;
            }
        }
        return null;
    }

    /** What was sent to the device with one of the classifiers and is still open, in the order sent. */
    List<Sent> open(DetectIdServer.Device device, List<String> classifiers) {
        List<Sent> found = new ArrayList<>();
        for (Sent each : sent) {
            if (each.open && each.device == device && classifiers.contains(each.classifier)) {
                found.add(each);
            }
        }
        return found;
    }

    private Map<String, String> send(String username, String classifier, String path, String title, String body) {
        DetectIdServer.Device device = server.device(username);
        BusinessMessage message = new BusinessMessage();
        message.metadata = new MetaData();
        message.metadata.id = UUID.randomUUID().toString();
        message.metadata.respondTo = server.url() + path;
        message.metadata.classifier = classifier;
        message.payLoad = new PayLoad();
        message.payLoad.message = new Message();
        message.payLoad.message.title = title;
        message.payLoad.message.body = body;
        String text = gson.toJson(message);
        sent.add(new Sent(message.metadata.id, classifier, System.currentTimeMillis(), device, text));
        Map<String, String> data = seal(device.publicKey, text);
        // The badge: what the device has open.
        data.put("b", String.valueOf(open(device, List.of(PUSH_AUTHENTICATION, PUSH_ALERT)).size()));
        return data;
    }

    /** {k, m, s} of a clear text for the holder of the device key. */
    Map<String, String> seal(RSAPublicKey deviceKey, String text) {
        BusinessRequest sealed = Envelope.sealed(text, deviceKey, keys);
        Map<String, String> data = new HashMap<>();
        data.put("k", sealed.k);
        data.put("m", sealed.m);
        data.put("s", sealed.s);
        return data;
    }

    /**
     * Opens a device's {m,s,k} post: the session key with the server's private key, the text with the session key;
     * the text names the device by its fingerprint, whose registered key must have signed it. Null if any step fails.
     */
    Envelope open(String body) {
        return Envelope.open(body, server, keys, (device, text) ->
                device.fingerprint.equals(gson.fromJson(text, JsonObject.class).get("fingerprint").getAsString()));
    }
}
