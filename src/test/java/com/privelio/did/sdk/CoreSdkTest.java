/*
 * Exercises the core SDK's device identity, RSA and AES encryption, TOTP and challenge OTP tokens,
 * and offline QR parsing. setUp builds the pieces in a fixed order: a Persistence over the
 * "preferences" file, then a DeviceRecognition on it, then an AES key from the recognition's
 * fingerprint key, then a symmetric encryptor on that key, and finally a TokensController using
 * all three. Each step uses the one before, so the order cannot change. The platform key store is
 * swapped for a test provider before anything reads it. Results are checked against fixed expected
 * outputs or against a second computation by the SDK's own calculators.
 */
package com.privelio.did.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.data.local.persistence.api.PersistenceFactory;
import com.privelio.did.sdk.encryptor.devicerecognition.api.AccountParameters;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognitionFactory;
import com.privelio.did.sdk.encryptor.encryption.api.AsymmetricalEncryptor;
import com.privelio.did.sdk.encryptor.encryption.api.EncryptHelper;
import com.privelio.did.sdk.encryptor.encryption.api.RsaKeysManager;
import com.privelio.did.sdk.encryptor.encryption.api.RsaSigner;
import com.privelio.did.sdk.encryptor.encryption.api.SymmetricalEncryptor;
import com.privelio.did.sdk.encryptor.exceptions.SaveRsaKeyEncryption;
import com.privelio.did.sdk.encryptor.legacy.api.EncryptorFactory;
import com.privelio.did.sdk.encryptor.legacy.files.FilesHandlerImpl;
import com.privelio.did.sdk.encryptor.model.AccountPairKey;
import com.privelio.did.sdk.encryptor.utils.ShaUtils;
import com.privelio.did.sdk.offline.OfflineControllerFactory;
import com.privelio.did.sdk.offline.controller.OfflineController;
import com.privelio.did.sdk.offline.errors.OfflineErrors;
import com.privelio.did.sdk.offline.listener.OfflineAuthListener;
import com.privelio.did.sdk.tokens.challenge.otp.api.ChallengeOtpParameters;
import com.privelio.did.sdk.tokens.ocra.otp.OcraOtpCalculator;
import com.privelio.did.sdk.tokens.tokens.api.ChallengeOtpSettings;
import com.privelio.did.sdk.tokens.tokens.api.Token;
import com.privelio.did.sdk.tokens.tokens.api.TokensController;
import com.privelio.did.sdk.tokens.tokens.api.TokensFactory;
import com.privelio.did.sdk.tokens.totp.TokenTOPT;
import com.privelio.did.sdk.tokens.totp.TotpController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyStore;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stub.keystore.AndroidKeyStoreProvider;

/** The core SDK's device identity, crypto, tokens and offline QR, through its factories as the SDK joins them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreSdkTest {

    /**
     * A seed of 40 hex digits is 20 bytes, and one of 64 hex digits is 32 bytes. The first feeds
     * the TOTP tests and the second the OCRA tests.
     */
    private static final String SEED20 = "3132333435363738393031323334353637383930";
    private static final String SEED32 = "3132333435363738393031323334353637383930313233343536373839303132";
    /**
     * A millisecond timestamp used as the account registration date. With the client name it forms
     * account keys such as "Org-1600000000000", and T0/60000 = 26666666 is its minute count.
     */
    private static final long T0 = 1600000000000L;

    private Context ctx;
    private Persistence persistence;
    private DeviceRecognition recognition;
    private Key key;
    private SymmetricalEncryptor sym;
    private TokensController tokens;

    @Before
    public void setUp() {
        // Must run before any factory call, so that later "AndroidKeyStore" lookups resolve to the
        // test provider.
        AndroidKeyStoreProvider.install();
        ctx = RuntimeEnvironment.getApplication();
        persistence = PersistenceFactory.getNewPersistenceInstance(ctx.getSharedPreferences("preferences", 0));
        recognition = DeviceRecognitionFactory.getNewDeviceRecognitionInstance(ctx, persistence);
        key = EncryptHelper.getAesKeyFromHexaString(recognition.getDeviceFingerprintKey());
        sym = EncryptorFactory.getSymmetricEncryptor(key);
        tokens = TokensFactory.getNewTokensInstance(persistence, sym, recognition);
    }

    /**
     * Hex of the ASCII bytes, the form computeOcra takes for its question input.
     */
    private static String hex(String text) {
        return ShaUtils.byteArrayToHexadecimalString(text.getBytes(StandardCharsets.US_ASCII));
    }

    private Token token(String seed) {
        Token token = new Token();
        token.setAuthenticationType("TOTP");
        token.setClientName("Org");
        token.setSeed(seed);
        token.setSerial("S1");
        token.setSize(8);
        token.setTimeStepSize(30);
        return token;
    }

    @Test
    public void deviceIdentityIsMadeOnceAndWrappedByThePlatformKeyStore() throws Exception {
        String uuid = recognition.getUuidDeviceFingerprint();
        String stored = persistence.get("uuid_fingerprint", "");
        // The stored value must not contain the plain UUID, which shows it is saved wrapped rather
        // than as is.
        assertFalse(stored.contains(uuid));
        assertEquals(EncryptHelper.getHashMD5(uuid), recognition.getDeviceFingerprintKey());
        // The key is the MD5 of the UUID written as 32 hex characters, which
        // getAesKeyFromHexaString turns into a 16-byte AES key.
        assertEquals(32, recognition.getDeviceFingerprintKey().length());
        // A new instance over the same persistence returns the same UUID, so it is created once
        // and read back afterwards.
        assertEquals(uuid, DeviceRecognitionFactory.getNewDeviceRecognitionInstance(ctx, persistence).getUuidDeviceFingerprint());
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        assertTrue(keyStore.aliases().hasMoreElements());

        // Changes only the first character of the stored wrapped value: "A" becomes "B", and
        // anything else becomes "A". Unwrapping the result must then throw.
        persistence.put("uuid_fingerprint", (stored.startsWith("A") ? "B" : "A") + stored.substring(1));
        assertThrows(RuntimeException.class, recognition::getDeviceFingerprintKey);
    }

    @Test
    public void accountRsaPairIsStoredAndEncryptsSignsAndAesRoundTrips() throws Exception {
        AsymmetricalEncryptor rsa = EncryptorFactory.getAsymmetricEncryptor(ctx, sym, new FilesHandlerImpl(ctx));
        RsaKeysManager keys = (RsaKeysManager) rsa;
        RsaSigner signer = (RsaSigner) rsa;
        // A 1024-bit pair is generated in memory, then saved under account "Org-1" as two named
        // files with key and read back.
        AccountPairKey pair = keys.getRSAPairKey(1024);
        keys.createRSAPairKey(pair, "Org-1", "DevicePrivateKeyFileName", "DevicePublicKeyFileName", key);
        RSAPublicKey pub = keys.readRSAPublicKeyFromFile("Org-1", "DevicePublicKeyFileName", key);
        RSAPrivateKey prv = keys.readRSAPrivateKeyFromFile("Org-1", "DevicePrivateKeyFileName", key);
        assertEquals(pair.pblKey.getModulus(), pub.getModulus());

        assertEquals("hello", new String(rsa.decrypt(rsa.encrypt("hello".getBytes(), pub), prv)));
        // The signature bytes become a String because rsaValidateSigning takes that form. A
        // one-letter change to the message ("massage") must fail validation.
        String signature = new String(signer.rsaSigning("message".getBytes(), prv));
        assertTrue(signer.rsaValidateSigning(signature, "message", pub));
        assertFalse(signer.rsaValidateSigning(signature, "massage", pub));

        // Removing succeeds once and returns false the second time, when nothing is left to
        // remove.
        assertTrue(keys.removeKey("Org-1", "DevicePublicKeyFileName"));
        assertFalse(keys.removeKey("Org-1", "DevicePublicKeyFileName"));
        // An empty key text makes saveRSAKey throw its own exception type.
        assertThrows(SaveRsaKeyEncryption.class, () -> keys.saveRSAKey("Org-1", "DIDPublicKeyFileName", "", "1"));

        byte[] encrypted = sym.encrypt("secret".getBytes(), key);
        assertNotEquals("secret", new String(encrypted));
        assertEquals("secret", new String(sym.decrypt(encrypted, key)));
    }

    @Test
    public void totpValueAndElapsedShareFollowRfc6238() {
        TokenTOPT rfc = new TokenTOPT(SEED20, 8);
        // Each time is in Unix seconds, and dividing by the 30-second step gives the counter. For
        // example, 59/30 = 1 and 1111111109/30 = 37037036.
        long[] times = {59L, 1111111109L, 1111111111L, 1234567890L, 2000000000L, 20000000000L};
        String[] values = {"94287082", "07081804", "14050471", "89005924", "69279037", "65353130"};
        for (int i = 0; i < times.length; i++) {
            assertEquals(values[i], rfc.generateTOPT(times[i] / 30));
        }

        tokens.saveToken(token(SEED20), "Org", T0);
        // The value is read between two clock samples, so it must match the counter at either
        // sample. Both samples are in milliseconds, hence the division by 30000.
        long before = System.currentTimeMillis();
        String value = tokens.getTokenValueByAccount(new AccountParameters("Org", T0));
        long elapsed = new TotpController().getCurrentIntervalTime(30000);
        long after = System.currentTimeMillis();
        assertTrue(value.equals(rfc.generateTOPT(before / 30000)) || value.equals(rfc.generateTOPT(after / 30000)));
        // elapsed should be the milliseconds into the current 30-second interval. Subtracting
        // before's offset and folding mod 30000 must leave no more than the time the read took.
        // Example: before's offset is 29990 and elapsed is 5 just after the boundary, so (5 -
        // 29990 + 30000) % 30000 = 15, and at least 15 ms passed.
        assertTrue((elapsed - before % 30000 + 30000) % 30000 <= after - before);
        // An account with no saved token yields an empty string rather than an exception.
        assertEquals("", tokens.getTokenValueByAccount(new AccountParameters("Other", T0)));
    }

    @Test
    public void tokenIsStoredEncryptedAndReadBack() {
        tokens.saveToken(token(SEED20), "Org", T0);
        // Tokens are stored under "<client>-<date>-token_account". The stored text must be
        // non-empty and must not reveal the seed.
        String stored = persistence.get("Org-" + T0 + "-token_account", "");
        assertFalse(stored.isEmpty() || stored.contains(SEED20));

        // All five fields set by token() come back after the stored value is decrypted.
        Token read = tokens.getTokenByAccount(new AccountParameters("Org", T0));
        assertEquals(SEED20, read.getSeed());
        assertEquals("Org", read.getClientName());
        assertEquals("S1", read.getSerial());
        assertEquals(8, read.getSize());
        assertEquals(30, read.getTimeStepSize());
    }

    @Test
    public void challengeOtpFollowsRfc6287() throws Exception {
        // A fixed expected value for the suite with only the seed and the question filled in. This
        // checks computeOcra itself before the controller relies on it.
        assertEquals("28247970", OcraOtpCalculator.computeOcra("OCRA-1:HOTP-SHA256-8:QA08", SEED32, "",
                hex("CLI22220SRV11110"), "", "", ""));

        // The settings are saved under the account key "Org-1600000000000". The generated OTP must
        // equal a direct computation with the "-T1M" suite and the minute count T0/60000 in hex as
        // the time input.
        tokens.saveChallengeOtpTokenParameter(new ChallengeOtpSettings("8", "MINUTES", "1", SEED32), "Org-" + T0);
        String otp = tokens.generateOtpTokenFromAlphaNumericChallengeQuestion(
                new ChallengeOtpParameters("CLI22220", new Date(T0), "Org-" + T0, SEED32), null, null);
        assertEquals(OcraOtpCalculator.computeOcra("OCRA-1:HOTP-SHA256-8:QA08-T1M", SEED32, "", hex("CLI22220"),
                "", "", Long.toHexString(T0 / 60000)), otp);

        // A seed that is not hex makes generation return an empty string and report exactly one
        // error through the callback passed second.
        List<String> serverErrors = new ArrayList<>();
        assertEquals("", tokens.generateOtpTokenFromAlphaNumericChallengeQuestion(
                new ChallengeOtpParameters("CLI22220", new Date(T0), "Org-" + T0, "not-hex"), serverErrors::add, null));
        assertEquals(1, serverErrors.size());
    }

    @Test
    public void offlineQrTokenDecryptsAndDamagedOnesReportErrors() {
        OfflineController offline = new OfflineControllerFactory().getOfflineController(key, recognition);
        List<String> results = new ArrayList<>();
        OfflineAuthListener listener = new OfflineAuthListener() {
            @Override
            public void onSuccess(String token) {
                results.add(token);
            }

            @Override
            public void onError(int code, String message) {
                results.add("error " + code);
            }
        };
        // The challenge is the encrypted text of "12345678" under the device key. On success, the
        // listener receives that plain text back.
        String challenge = new String(sym.encrypt("12345678".getBytes(), key));

        // Four payloads in order: a valid one, one with its first two characters replaced, cut-off
        // JSON, and an empty string. results is read by position, so each payload's callback must
        // arrive in this order.
        offline.getTokenValue("{\"challenge\":\"" + challenge + "\"}", listener);
        offline.getTokenValue("{\"challenge\":\"zz" + challenge.substring(2) + "\"}", listener);
        offline.getTokenValue("{\"challenge\":", listener);
        offline.getTokenValue("", listener);

        assertEquals("12345678", results.get(0));
        assertEquals("error " + OfflineErrors.ERROR_ENCRYPTION_ERROR.getCode(), results.get(1));
        assertEquals("error " + OfflineErrors.ERROR_INVALID_QR_CODE.getCode(), results.get(2));
        assertEquals("error " + OfflineErrors.ERROR_INVALID_PARAMETERS.getCode(), results.get(3));
    }
}
