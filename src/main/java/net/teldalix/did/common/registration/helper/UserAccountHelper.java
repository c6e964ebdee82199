/*
 * Provides two account helpers: deriving a user name from the part before @ in the first device
 * account of one type, and copying an RSA public key's modulus and exponent into a registration
 * security definition as decimal strings.
 */
package net.teldalix.did.common.registration.helper;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.privelio.did.sdk.data.utils.LogMessagePriority;
import com.privelio.did.sdk.data.utils.LogUtils;
import com.privelio.did.sdk.encryptor.devicerecognition.requests.ClientSecurityDefinition;
import com.privelio.did.sdk.encryptor.devicerecognition.requests.RsaPublicKeyEntity;
import com.privelio.did.sdk.encryptor.devicerecognition.requests.SecurityDefinition;
import com.privelio.did.sdk.encryptor.model.AccountPairKey;

import java.util.LinkedList;
import java.util.List;

public class UserAccountHelper {

    public String getUsername(Context context) {
        String userName = null;
        try {
            AccountManager accountManager = AccountManager.get(context);
            // Any exception from the account lookup is logged and leaves the result null.
            Account[] accounts = accountManager.getAccountsByType("com.google");
            List<String> possibleEmails = new LinkedList<>();
            for (Account account : accounts) {
                possibleEmails.add(account.name);
            }
            userName = extractUsername(possibleEmails);
        } catch (Exception e) {
            LogUtils.logWarningWithPriority(UserAccountHelper.class.getCanonicalName(),
                    "getUsername", e.getMessage(),
                    LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }
        return userName;
    }

    String extractUsername(List<String> accounts) {
        // Only the first account is used, and an empty list gives null.
        if (!accounts.isEmpty() && accounts.get(0) != null) {
            String[] mail = accounts.get(0).split("@");

            if (mail.length > 0 && mail[0] != null) {
                return mail[0];
            }
        }
        return null;
    }

    public void fillSecurityDefinition(AccountPairKey pairKey, SecurityDefinition definition) {
        // Any existing client definition is replaced, not merged.
        definition.clientSecurityDefinition = new ClientSecurityDefinition();
        definition.clientSecurityDefinition.rsaPublicKeyEntity = new RsaPublicKeyEntity();
        // BigInteger values are written in base 10, so a public exponent of 65537 becomes "65537".
        definition.clientSecurityDefinition.rsaPublicKeyEntity.modulus = pairKey.pblKey.getModulus().toString();
        definition.clientSecurityDefinition.rsaPublicKeyEntity.exponent = pairKey.pblKey.getPublicExponent().toString();
    }
}
