/*
 * Declares the account operations the app relies on: listing and looking up stored accounts,
 * converting them to and from JSON, toggling per-account flags, storing each account's URL,
 * removing accounts and swapping the persistence store. DefaultAccountManager implements it over
 * encrypted records kept in Persistence.
 */
package net.teldalix.did.common.account;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.encryptor.devicerecognition.api.AccountParameters;

import java.util.List;

public interface AccountManager2 {
    AccountParameters getAccountParameters(Account account);

    void updateAccountInformation(Account account, String accountUrl);

    String toJson(Account account);

    String getAccountUrl(Account account);

    List<Account> getAccounts();

    List<Account> loadAccounts(String deviceFingerprintKey, boolean active);

    Account findAccountByRegistrationDate(long registrationDate);

    Account parseAccount(String data);

    void setFaceAuthActive(Account account, Boolean active);

    void saveAccountUrl(Account account, String url);

    /**
     * When purge is true, the implementation also clears the account's token entry and its stored
     * keys, not only its record.
     */
    void removeAccount(Account account, boolean purge);

    Account getAccountByRegistrationDate(long registrationDate);

    void enablePushAlerts(Account account);

    void setPushAlertActive(Account account, Boolean active);

    void setUsername(Account account, String username);

    void setPersistence(Persistence persistence);
}
