/*
 * Decides whether to set the stored flag "fingerprint_valid". It reads the pipe-separated list of
 * encrypted accounts from persistence, decrypts each entry with the device key and parses it into
 * an Account. It sets the flag when no list is stored, or when an entry parses with an
 * organization name. parseAccount can also be called on its own to turn one decrypted JSON string
 * into an Account.
 */
package net.teldalix.images;

import android.content.Context;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;

import net.teldalix.did.common.account.Account;
import net.teldalix.did.encryption.Encryption;

import org.json.JSONException;
import org.json.JSONObject;

public class FingerprintValidator {
    private final Encryption accountDecoder;
    Context context;
    Persistence persistence;
    DeviceRecognition deviceRecognition;

    public FingerprintValidator(Context context, Persistence persistence, DeviceRecognition deviceRecognition, Encryption accountEncoder) {
        this.context = context;
        this.persistence = persistence;
        this.deviceRecognition = deviceRecognition;
        this.accountDecoder = accountEncoder;
    }

    /**
     * Returns null for null input or for text that is not a JSON object. The Account is created
     * before its fields are read, so a JSONException from a later field returns an Account that is
     * only partly filled.
     */
    public Account parseAccount(String account) {
        Account objAccount = null;
        JSONObject obj;
        try {
            if (account != null) {
                obj = new JSONObject(account);
                objAccount = new Account();
                // clientName and registrationDate are required: if either is missing, getString or
                // getLong throws, and the method returns an Account that is only partly filled.
                objAccount.organizationName = obj.getString("clientName");
                objAccount.registrationDate = obj.getLong("registrationDate");
                // The check looks for the word anywhere in the raw text, not just as a key, so
                // "username" inside some other value still leads to getString, and a missing key
                // then throws.
                if(account.contains("username")){
                    objAccount.username = obj.getString("username");
                }
                if(account.contains("activePushAuth")){
                    objAccount.activePushAuth = obj.getBoolean("activePushAuth");
                }
                if(account.contains("activeOTPAuth")){
                    objAccount.activeOTPAuth  = obj.getBoolean("activeOTPAuth");
                }
                if(account.contains("activeQRAuth")){
                    objAccount.activeQRAuth  = obj.getBoolean("activeQRAuth");
                }
                if(account.contains("activePushAlert")){
                    objAccount.activePushAlert  = obj.getBoolean("activePushAlert");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objAccount;
    }

    public void validate() {
        // Entries are separated by "|", so a stored value "a|b" gives two encrypted entries, each
        // decrypted on its own.
        String accountsString = persistence.get("push_accounts", null);
        if (accountsString != null) {
            String[] accountsArray = accountsString.split("\\|");
            for (String encryptedAccount : accountsArray) {
                // If decryption gives null, parseAccount returns null and the entry counts as not
                // qualifying.
                String account = accountDecoder.decryptWithDeviceKey(encryptedAccount);
                Account objAccount = parseAccount(account);
                // An entry that does not parse gives a null account and is skipped. The flag is set
                // once any entry has an organization name, and the loop then stops. If no entry
                // qualifies, the flag is left unchanged.
                if (objAccount != null && objAccount.organizationName != null) {
                    persistence.put("fingerprint_valid", 1);
                    break;
                }
            }
        } else {
            // When no account list is stored, the flag is set without any decryption.
            persistence.put("fingerprint_valid", 1);
        }
    }
}
