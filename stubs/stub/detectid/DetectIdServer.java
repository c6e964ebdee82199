/*
 * Stand-in for the DetectID back end, which is not in the project: a small in-process HTTPS server on 127.0.0.1
 * with its own certificate (server.p12 beside this file; the same certificate ships as the app's raw resources
 * banko and serviciosexternostest_pichincha_com). It does the server's side of the SDK's protocol with the
 * project's own crypto classes and keeps the registered devices in memory. One handler per path; later
 * endpoints join in the constructor.
 */
package stub.detectid;

import com.google.gson.Gson;
import com.privelio.did.sdk.encryptor.devicerecognition.requests.RsaPublicKeyEntity;
import com.privelio.did.sdk.encryptor.encryption.api.EncryptHelper;
import com.privelio.did.sdk.encryptor.encryption.api.SymmetricalEncryptor;
import com.privelio.did.sdk.encryptor.rsa.impl.RsaKeyEncryptor;
import com.privelio.did.sdk.encryptor.symmetric.CipherNameEncryptor;
import com.privelio.did.sdk.tokens.tokens.api.Token;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import net.teldalix.did.common.registration.codes.RegistrationErrorCode;
import net.teldalix.did.common.registration.payload.request.RegisterDeviceRequest;
import net.teldalix.did.common.registration.payload.response.AdditionalDefinition;
import net.teldalix.did.common.registration.payload.response.Definition;
import net.teldalix.did.common.registration.payload.response.RegisterDeviceResponse;
import net.teldalix.did.common.registration.payload.response.ResponseCode;
import net.teldalix.did.common.registration.payload.response.ServiceDefinition;
import net.teldalix.did.common.registration.payload.response.TimeStep;
import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.encryption.EncryptionImpl;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class DetectIdServer implements AutoCloseable {

    public static final String REGISTRATION_PATH = "/public/registration";
    /** Key store of the server's TLS certificate, relative to the project folder (the working folder of runs). */
    private static final String KEY_STORE = "stubs/stub/detectid/server.p12";
    private static final char[] KEY_STORE_PASSWORD = "detectid".toCharArray();
    /** The key that EncryptedTokensController.registerTokenBySeed opens a seed with (named by that code). */
    private static final String SEED_KEY = "REPLACE_WITH_AES_KEY_HEX";
    private static final int OTP_LENGTH = 6;
    private static final int TIME_STEP_SECONDS = 30;

    /** A device registered with a code: what it sent and what the server issued to it. */
    public static final class Device {
        public final String username;
        public final String fingerprint;
        public final String phoneId;
        public final RSAPublicKey publicKey;
        /** Hex seed of the device's OTP token. */
        public final String seed;

        Device(String username, String fingerprint, String phoneId, RSAPublicKey publicKey, String seed) {
            this.username = username;
            this.fingerprint = fingerprint;
            this.phoneId = phoneId;
            this.publicKey = publicKey;
            this.seed = seed;
        }
    }

    /** What a handler answers: an HTTP status and a body. */
    static final class Reply {
        final int status;
        final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    interface Endpoint {
        Reply handle(String query, String body) throws Exception;
    }

    private final String organization;
    private final HttpsServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final KeyPair serverKeys;
    private final SymmetricalEncryptor symmetric = new CipherNameEncryptor(null);
    private final Encryption crypto = new EncryptionImpl(null, symmetric, new RsaKeyEncryptor(null, symmetric, null));
    /** Activation codes not used yet, and the user each was issued to. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Registered devices by user; a new registration of a user replaces the old one. */
    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    /** The pushes the server sends to its devices, and their answers (PushSealer, PushAnswerHandler, InboxHandler). */
    public final PushSealer push;
    /** QR transactions, the global configuration and the device update (QrTransactionHandler, GlobalConfigHandler, DeviceUpdateHandler). */
    public final QrTransactionHandler qr;
    public final GlobalConfigHandler config;
    public final DeviceUpdateHandler update;
    /** Face pushes, configuration and uploads (FaceHandler). */
    public final FaceHandler face;

    public DetectIdServer(String organization) throws IOException, GeneralSecurityException {
        this.organization = organization;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        serverKeys = generator.generateKeyPair();

        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore(), KEY_STORE_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext(REGISTRATION_PATH, exchange -> serve(exchange, this::register));
        push = new PushSealer(this, serverKeys);
        PushAnswerHandler answers = new PushAnswerHandler(push);
        server.createContext(PushAnswerHandler.TRANSACTION_PATH, exchange -> serve(exchange, answers::transaction));
        server.createContext(PushAnswerHandler.ALERT_PATH, exchange -> serve(exchange, answers::alert));
        server.createContext(InboxHandler.PATH, exchange -> serve(exchange, new InboxHandler(push)));
        qr = new QrTransactionHandler(this, serverKeys);
        server.createContext(QrTransactionHandler.PATH, exchange -> serve(exchange, qr));
        config = new GlobalConfigHandler(this, serverKeys);
        server.createContext(GlobalConfigHandler.PATH, exchange -> serve(exchange, config));
        update = new DeviceUpdateHandler(this, serverKeys);
        server.createContext(FaceHandler.PATH, face = new FaceHandler(this, serverKeys));
        server.start();
    }

    /** https://127.0.0.1:port, the server's base URL. */
    public String url() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Issues a one-time activation code for a user, as the bank's back office does before the app registers. */
    public String issueCode(String username) {
        String code = String.format("%08d", random.nextInt(100_000_000));
        codes.put(code, username);
        return code;
    }

    /** The URL the app registers with for a code. */
    public String registrationUrl(String code) {
        return url() + REGISTRATION_PATH + "?code=" + code;
    }

    public Device device(String username) {
        return devices.get(username);
    }

    public List<Device> devices() {
        return new ArrayList<>(devices.values());
    }

    /**
     * Makes the device trust this server's certificate (as a certificate installed on it would): the SDK's
     * registration connection uses the platform's trust; the pinned raw certificates serve its other clients.
     */
    public static void trustOnDevice() throws IOException, GeneralSecurityException {
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private static KeyStore keyStore() throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            store.load(in, KEY_STORE_PASSWORD);
        }
        return store;
    }

    private void serve(HttpExchange exchange, Endpoint endpoint) throws IOException {
        Reply reply;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            reply = endpoint.handle(exchange.getRequestURI().getRawQuery(), body.toString(StandardCharsets.UTF_8));
        } catch (Exception e) {
            reply = new Reply(500, "");
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Registration: the body is sealed with md5(code); the answer is sealed the same way. An unknown or used
     * code gets its error code; a good one gets the service definition, the server key and the factors.
     */
    private Reply register(String query, String body) throws Exception {
        if (DeviceUpdateHandler.QUERY.equals(query)) {
            return update.handle(query, body);
        }
        int at = query == null ? -1 : query.indexOf("code=");
        if (at < 0) {
            return new Reply(400, "");
        }
        String code = query.substring(at + 5);
        String key = crypto.md5Hash(code);
        RegisterDeviceRequest request = gson.fromJson(crypto.decryptWithHexKey(body.trim(), key), RegisterDeviceRequest.class);
        String username = codes.remove(code);

        RegisterDeviceResponse response = new RegisterDeviceResponse();
        response.response = new ResponseCode();
        if (username == null) {
            response.response.responseCodeType = RegistrationErrorCode.ACTIVATION_CODE_NOT_FOUND.getValue();
        } else {
            RsaPublicKeyEntity deviceKey = request.securityDefinition.clientSecurityDefinition.rsaPublicKeyEntity;
            RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(
                    new RSAPublicKeySpec(new BigInteger(deviceKey.modulus), new BigInteger(deviceKey.exponent)));
            byte[] seed = new byte[20];
            random.nextBytes(seed);
            Device device = new Device(username, request.deviceInfo.fingerprint, request.deviceInfo.phoneId,
                    publicKey, String.format("%040x", new BigInteger(1, seed)));
            devices.put(username, device);
            response.response.responseCodeType = RegistrationErrorCode.SUCCESS_OPERATION.getValue();
            response.serviceDefinition = serviceDefinition(device);
        }
        return new Reply(200, crypto.encryptWithHexKey(gson.toJson(response), key));
    }

    private ServiceDefinition serviceDefinition(Device device) {
        ServiceDefinition service = new ServiceDefinition();
        service.organizationName = organization;
        service.authenticationFactors = new ArrayList<>();
        service.authenticationFactors.add(factor(1, "Push", null));
        service.authenticationFactors.add(factor(2, "QR Code", null));
        service.authenticationFactors.add(factor(3, "Mobile Token", tokenDefinition(device)));
        service.authenticationFactors.add(factor(4, "Alert", null));
        service.securityDefinition = new ServiceDefinition.SecurityDefinition();
        service.securityDefinition.serverSecurityDefinition = new ServiceDefinition.ServerSecurityDefinition();
        RsaPublicKeyEntity entity = new RsaPublicKeyEntity();
        RSAPublicKey publicKey = (RSAPublicKey) serverKeys.getPublic();
        entity.modulus = publicKey.getModulus().toString();
        entity.exponent = publicKey.getPublicExponent().toString();
        service.securityDefinition.serverSecurityDefinition.rsaPublicKeyEntity = entity;
        return service;
    }

    private static AdditionalDefinition factor(int id, String name, Definition definition) {
        AdditionalDefinition factor = new AdditionalDefinition();
        factor.id = id;
        factor.name = name;
        factor.status = "ACTIVE";
        factor.definition = definition;
        return factor;
    }

    /** The OTP token: its seed travels sealed as the SDK's token controller opens it. */
    private Definition tokenDefinition(Device device) {
        Token token = new Token();
        token.setAuthenticationType("TOTP");
        token.setClientName(organization);
        token.setSeed(device.seed);
        token.setSerial(device.fingerprint);
        token.setSize(OTP_LENGTH);
        token.setTimeStepSize(TIME_STEP_SECONDS);
        String sealed = new String(symmetric.encrypt(gson.toJson(token).getBytes(StandardCharsets.UTF_8),
                EncryptHelper.getAesKeyFromHexaString(SEED_KEY)), StandardCharsets.UTF_8);
        Definition definition = new Definition();
        definition.setSeedHash(sealed);
        definition.setOtpLength(OTP_LENGTH);
        TimeStep timeStep = new TimeStep();
        timeStep.setType("SECONDS");
        timeStep.setValue(TIME_STEP_SECONDS);
        definition.setTimeStep(timeStep);
        return definition;
    }
}
