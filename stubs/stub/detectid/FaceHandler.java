/*
 * Part of the stand-in DetectID back end (see DetectIdServer): the face factor. It sends face registration and face
 * authentication pushes to a registered device (sealed by PushSealer), answers the liveness configuration the pushes
 * point to, and takes the face uploads: the multipart JSON_MESSAGE is the device's {m,s,k} envelope, the FACETEMPLATES
 * file the capture's face structure under the envelope's AES key (16-byte IV first). A registration stores the face
 * template per account; an authentication compares it with the stored one (mean cell difference) and answers, sealed
 * for the device, 1020 matched or 1010 not matched, and after BLOCK_LIMIT failures in a row 1022 (blocked now), then
 * 1021 (blocked).
 */
package stub.detectid;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privelio.did.sdk.encryptor.encryption.api.EncryptHelper;
import com.privelio.did.sdk.encryptor.encryption.api.SymmetricalEncryptor;
import com.privelio.did.sdk.encryptor.rsa.impl.RsaKeyEncryptor;
import com.privelio.did.sdk.encryptor.symmetric.CipherNameEncryptor;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.encryption.EncryptionImpl;
import net.teldalix.did.firebase_service.payload.BusinessMessage;
import net.teldalix.did.firebase_service.payload.BusinessRequest;
import net.teldalix.did.firebase_service.payload.Message;
import net.teldalix.did.firebase_service.payload.MetaData;
import net.teldalix.did.firebase_service.payload.PayLoad;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

public final class FaceHandler implements HttpHandler {

    public static final String PATH = "/face";
    public static final String ENROLLMENT = "FACE_ENROLLMENT_REQUEST";
    public static final String AUTHENTICATION = "FACE_AUTHENTICATION_REQUEST";
    /** Failed authentications in a row after which the account is blocked. */
    public static final int BLOCK_LIMIT = 3;
    /** Mean difference of the templates' cells (signed luma bytes) up to which two faces are the same. */
    private static final double SAME_FACE = 10;
    private static final String CHANNEL = "MOBILE";
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]+)\"");
    private static final SymmetricalEncryptor SYMMETRIC = new CipherNameEncryptor(null);
    private static final Encryption CRYPTO = new EncryptionImpl(null, SYMMETRIC, new RsaKeyEncryptor(null, SYMMETRIC, null));

    /** The liveness settings the configuration answers: gestures by name, seconds per gesture, blink. */
    public String[] enrollmentGestures = {"NEUTRAL"};
    public String[] authenticationGestures = {"NEUTRAL"};
    public int challengeDuration = 10;
    public boolean blink;

    private final DetectIdServer server;
    private final KeyPair keys;
    private final Gson gson = new Gson();
    /** Face pushes not answered yet: id to classifier and device. */
    private final Map<String, Object[]> open = new ConcurrentHashMap<>();
    /** The configuration tokens of the pushes, and the device each was sent to. */
    private final Map<String, DetectIdServer.Device> tokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> faces = new ConcurrentHashMap<>();
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();

    FaceHandler(DetectIdServer server, KeyPair keys) {
        this.server = server;
        this.keys = keys;
    }

    /** The registered face template of the user, or null. */
    public byte[] face(String username) {
        return faces.get(username);
    }

    /**
     * A face registration (ENROLLMENT) or authentication push for the user's device, as Firebase delivers it. With
     * gestures (GestureType ids) it is a version 7 message, which names its gestures and channel; else version 6,
     * whose gestures come from the configuration.
     */
    public Map<String, String> push(String classifier, String username, String title, String body, int... gestures) {
        DetectIdServer.Device device = server.device(username);
        String token = UUID.randomUUID().toString();
        tokens.put(token, device);
        BusinessMessage message = new BusinessMessage();
        message.metadata = new MetaData();
        message.metadata.id = UUID.randomUUID().toString();
        message.metadata.respondTo = server.url() + PATH + "/" + classifier;
        message.metadata.classifier = classifier;
        message.metadata.config = new MetaData.Config();
        message.metadata.config.url = server.url() + PATH + "/config?token=" + token;
        if (gestures.length > 0) {
            message.metadata.channel = CHANNEL;
            message.metadata.gestures = gestures;
        }
        message.payLoad = new PayLoad();
        message.payLoad.message = new Message();
        message.payLoad.message.title = title;
        message.payLoad.message.body = body;
        open.put(message.metadata.id, new Object[]{classifier, device});
        return server.push.seal(device.publicKey, gson.toJson(message));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath().substring(PATH.length() + 1);
            if (path.equals("config")) {
                reply = config(exchange.getRequestURI().getQuery(), new String(body, StandardCharsets.UTF_8));
            } else {
                reply = upload(path, exchange.getRequestHeaders().getFirst("Content-Type"), body);
            }
        } catch (Exception e) {
            reply = null;
        }
        if (reply == null) {
            status = 400;
            reply = "";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The configuration, for a registered device with a token of one of its pushes; its "m" is plain JSON. */
    private String config(String query, String body) {
        Envelope request = Envelope.open(body, server, keys);
        if (query == null || request == null || tokens.get(query.substring(query.indexOf('=') + 1)) != request.device) {
            return null;
        }
        JsonObject face = new JsonObject();
        face.add("enrollment", factor(enrollmentGestures));
        face.add("authentication", factor(authenticationGestures));
        JsonObject factors = new JsonObject();
        factors.add("face", face);
        JsonObject config = new JsonObject();
        config.add("factors", factors);
        JsonObject reply = new JsonObject();
        reply.addProperty("m", config.toString());
        return reply.toString();
    }

    private JsonObject factor(String[] gestures) {
        JsonObject factor = new JsonObject();
        JsonArray list = new JsonArray();
        for (String gesture : gestures) {
            JsonObject item = new JsonObject();
            item.addProperty("selfieGestureType", gesture);
            list.add(item);
        }
        factor.add("gestures", list);
        factor.addProperty("challengeDuration", challengeDuration);
        JsonObject blinkSetting = new JsonObject();
        blinkSetting.addProperty("enabled", blink);
        factor.add("blink", blinkSetting);
        return factor;
    }

    /** A face upload to a push's reply URL: stored (registration) or compared (authentication). */
    private String upload(String classifier, String contentType, byte[] body) throws Exception {
        Map<String, byte[]> parts = parts(body, contentType.substring(contentType.indexOf("boundary=") + 9));
        BusinessRequest request = gson.fromJson(new String(parts.get("JSON_MESSAGE"), StandardCharsets.UTF_8), BusinessRequest.class);
        String aesKey = CRYPTO.decryptWithKey(request.k, keys.getPrivate());
        String json = CRYPTO.decryptWithHexKey(request.m, aesKey);
        JsonObject fields = JsonParser.parseString(json).getAsJsonObject();
        Object[] sent = open.get(fields.get("transactionId").getAsString());
        DetectIdServer.Device device = sent == null ? null : (DetectIdServer.Device) sent[1];
        if (device == null || !classifier.equals(sent[0]) || !CRYPTO.rsaValidateSigning(request.s, json, device.publicKey)) {
            return null;
        }
        open.remove(fields.get("transactionId").getAsString());
        byte[] template = template(parts.get("FACETEMPLATES"), aesKey);
        if (ENROLLMENT.equals(classifier)) {
            faces.put(device.username, template);
            failures.remove(device.username);
            return Envelope.answer("1020");
        }
        return Envelope.seal(authenticate(device.username, template, fields.get("transactionId").getAsString()), device, keys);
    }

    private String authenticate(String username, byte[] template, String transactionId) {
        int failed = failures.getOrDefault(username, 0);
        String code;
        if (failed >= BLOCK_LIMIT) {
            code = "1021";
        } else if (distance(faces.get(username), template) <= SAME_FACE) {
            failed = 0;
            code = "1020";
        } else {
            failed++;
            code = failed >= BLOCK_LIMIT ? "1022" : "1010";
        }
        failures.put(username, failed);
        JsonObject response = new JsonObject();
        response.addProperty("responseCodeType", code);
        response.addProperty("attempts", failed);
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        if (!code.equals("1010") && !code.equals("1021")) {
            JsonObject info = new JsonObject();
            info.addProperty("transactionId", transactionId);
            info.addProperty("date", String.valueOf(System.currentTimeMillis()));
            answer.add("authenticationInfo", info);
        }
        return answer.toString();
    }

    /** The first template of the uploaded face structure, opened with the message's AES key. */
    private static byte[] template(byte[] file, String aesKey) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, EncryptHelper.getAesKeyFromHexaString(aesKey), new IvParameterSpec(file, 0, 16));
        String structure = new String(cipher.doFinal(file, 16, file.length - 16), StandardCharsets.UTF_8);
        String data = JsonParser.parseString(structure).getAsJsonObject().getAsJsonArray("faceTemplates")
                .get(0).getAsJsonObject().get("data").getAsString();
        return Base64.getDecoder().decode(data);
    }

    private static double distance(byte[] registered, byte[] template) {
        if (registered == null || registered.length != template.length) {
            return Double.MAX_VALUE;
        }
        double sum = 0;
        for (int i = 0; i < template.length; i++) {
            sum += Math.abs(registered[i] - template[i]);
        }
        return sum / template.length;
    }

    /** The parts of a multipart body by name; a header block ends with an empty line (CRLF or LF). */
    private static Map<String, byte[]> parts(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int crlf = part.indexOf("\r\n\r\n");
            int lf = part.indexOf("\n\n");
            int end = crlf >= 0 && (lf < 0 || crlf < lf) ? crlf + 4 : lf + 2;
            Matcher name = NAME.matcher(part);
            if (end >= 2 && name.find() && name.start() < end) {
                String content = part.substring(end, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }
}
