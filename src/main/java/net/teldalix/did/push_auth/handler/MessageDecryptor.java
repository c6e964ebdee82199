/*
 * Decrypts a push payload by trying every stored account for a signed, readable business message.
 * The payload map becomes a PushData with fields k, m and s. For each account, the device private
 * key unwraps k into a symmetric key, that key decrypts m, and the server public key checks the
 * signature s over the plain text. A match stores the parsed message and its account under the two
 * fixed keys that PushHandler reads back.
 */
package net.teldalix.did.push_auth.handler;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonSyntaxException;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Map;

import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.common.account.Account;
import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.common.account.DefaultAccountManager;
import net.teldalix.did.firebase_service.payload.BusinessMessage;
import net.teldalix.did.firebase_service.payload.PushData;
import net.teldalix.did.push_auth.az.error.MapperErrorCode;
import net.teldalix.did.push_auth.az.error.MapperVersionException;

/**
 * Helper to decrypt messages from PUSH.
 */
/*package*/ class MessageDecryptor {

    private static final String TAG = "net.teldalix.did.push_auth.az.UCq";

    static final String BUSINESS_MESSAGE = "businessMessage";
    static final String ACCOUNT = "account";

    /*package*/ static Map<String, Object> decrypt(final Map<String, String> encryptedData, final AccountManager2 accountManager, final Encryption cryptoHelper, final JsonParser2<PushData> parser) throws MapperVersionException {
            Log.i(TAG, "decrypt with v6");
            final Map<String, Object> result = new HashMap<>();
            try {
                // The string map makes a round trip through JSON so that Gson can bind it to
                // PushData. Malformed JSON raises JsonSyntaxException, which is reported as
                // VERSION_NOT_FOUND.
                final PushData message = parser.fromJson(parser.toJson(encryptedData), PushData.class);
                // Every account is tried, even after a match. If several accounts validate, the
                // last one's message and account overwrite the earlier ones.
                for (final Account account : accountManager.getAccounts()) {
                    final String key = DefaultAccountManager.getAccountKey(account);
                    final RSAPrivateKey privateKey = cryptoHelper.readRsaPrivateKey(key, "DevicePrivateKeyFileName");
                    putIfValid(cryptoHelper, result, parser, message, account, key, privateKey);
                }
            } catch (JsonSyntaxException e) {
                Log.i(TAG, e.getMessage(), e);
                throw new MapperVersionException(MapperErrorCode.VERSION_NOT_FOUND);
            }
            // putIfValid writes both keys or neither. Any count other than two therefore means
            // that no account matched, and this includes an empty account list.
            if (result.size() != 2) {
                throw new MapperVersionException(MapperErrorCode.VERSION_NOT_FOUND);
            }
            return result;
    }

    /**
     * The conditions are checked in order, and any failure skips this account without touching
     * result. Parsing the decrypted text may throw JsonSyntaxException, which reaches the catch in
     * decrypt.
     */
    private static void putIfValid(Encryption cryptoHelper, Map<String, Object> result, JsonParser2 parser, PushData message, Account account, String key, RSAPrivateKey privateKey) {
        final String symmetricKey = cryptoHelper.decryptWithKey(message.k, privateKey);
        final RSAPublicKey publicKey = cryptoHelper.readRsaPublicKey(key, "DIDPublicKeyFileName");

        if (!TextUtils.isEmpty(symmetricKey)) {
            if (publicKey != null) {
                final String text = cryptoHelper.decryptWithHexKey(message.m, symmetricKey);
                if (text != null) {
                    final boolean signatureIsValid = cryptoHelper.rsaValidateSigning(message.s, text, publicKey);
                    if (signatureIsValid) {
                        result.put(BUSINESS_MESSAGE, parser.fromJson(text, BusinessMessage.class));
                        result.put(ACCOUNT, account);
                    }
                }
            }
        }
    }
}
