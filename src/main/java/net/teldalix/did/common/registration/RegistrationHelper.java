/*
 * Holds the helpers used while registering an account: creating a key pair that no stored account
 * key matches, building account parameters and challenge OTP settings, and picking token
 * definitions out of a list by exact name. The class has no fields, so each method works only on
 * its arguments and the static account-key lookup.
 */
package net.teldalix.did.common.registration;

import com.privelio.did.sdk.encryptor.devicerecognition.api.AccountParameters;
import com.privelio.did.sdk.encryptor.model.AccountPairKey;
import com.privelio.did.sdk.tokens.tokens.api.ChallengeOtpSettings;

import java.security.interfaces.RSAPrivateKey;
import java.util.List;

import net.teldalix.did.common.account.Account;
import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.common.account.DefaultAccountManager;
import net.teldalix.did.common.registration.payload.response.AdditionalDefinition;
import net.teldalix.did.encryption.Encryption;

public class RegistrationHelper {

    AccountParameters buildAccountParameters(Account account, String accountUrl) {
        // The same derived key is used in loadAccountPairKey to locate that account's stored
        // private key.
        String accountKey = DefaultAccountManager.getAccountKey(account);
        return new AccountParameters(accountKey, accountUrl, account.getOrganizationName(),
                account.getRegistrationDate());
    }

    // Generates a new key pair, retrying while it matches a private key already stored for an account.
    public AccountPairKey loadAccountPairKey(Encryption cryptoKeyManager, AccountManager2 accountManager) {
        // Each attempt creates a fresh 2048-bit RSA pair.
        AccountPairKey pairKey = cryptoKeyManager.getRSAPairKey(2048);
        boolean found = false;
        for (Account account : accountManager.getAccounts()) {
            String accountKey = DefaultAccountManager.getAccountKey(account);
            RSAPrivateKey privateKey = loadPrivateKey(cryptoKeyManager, accountKey);
            // A pair counts as a duplicate only when both modulus and private exponent match;
            // accounts whose key loads as null are skipped.
            if (privateKey != null && privateKey.getModulus().equals(pairKey.prvKey.getModulus()) &&
                    privateKey.getPrivateExponent().equals(pairKey.prvKey.getPrivateExponent())) {
                found = true;
                break;
            }
        }
        // Each retry generates a new pair and scans all accounts again; with no accounts, the
        // first pair is returned.
        return found ? loadAccountPairKey(cryptoKeyManager, accountManager) : pairKey;
    }

    ChallengeOtpSettings buildOtpSettings(AdditionalDefinition tokenInfo, String seedHash) {
        // Numbers are turned into strings, so an OTP length of 6 and a step value of 30 become "6"
        // and "30"; seedHash is passed through unchanged.
        return new ChallengeOtpSettings(String.valueOf(tokenInfo.definition.getOtpLength()),
                tokenInfo.definition.getTimeStep().getType(),
                String.valueOf(tokenInfo.definition.getTimeStep().getValue()),
                seedHash);
    }

    RSAPrivateKey loadPrivateKey(Encryption cryptoKeyManager, String accountKey) {
        // Reads from a fixed file name scoped by the account key; a null result is treated by
        // loadAccountPairKey as no stored key.
        return cryptoKeyManager.readRsaPrivateKey(accountKey, "DevicePrivateKeyFileName");
    }

    AdditionalDefinition findChallengeTokenDefinition(List<AdditionalDefinition> listAdditionalSettings) {
        for (AdditionalDefinition tokenInfo : listAdditionalSettings) {
            // The match is exact and case-sensitive, and the first matching entry wins; if none
            // matches, the shared EMPTY definition is returned instead of null.
            if (tokenInfo.name.equals("Mobile Challenge Token")) {
                return tokenInfo;
            }
        }
        return AdditionalDefinition.EMPTY;
    }

    AdditionalDefinition findMobileTokenDefinition(List<AdditionalDefinition> listAdditionalSettings) {
        for (AdditionalDefinition tokenInfo: listAdditionalSettings) {
            // Same lookup as findChallengeTokenDefinition, but for a different name, and it also
            // falls back to EMPTY.
            if (tokenInfo.name.equals("Mobile Token")) {
                return tokenInfo;
            }
        }
        return AdditionalDefinition.EMPTY;
    }
}
