/*
 * Keeps every account as one encrypted JSON record inside a single persistence entry,
 * push_accounts, with records joined by '|'. Reads go through loadAccounts, which first runs
 * fingerprint validation if no result is stored, then splits, decrypts and parses each record;
 * lookups and flag setters all start from that list. Each setter rewrites the whole entry: it
 * edits the matching account in memory, re-serializes and re-encrypts every record, and saves the
 * joined string. Per-account extras such as the account URL, the updated-account tag and the token
 * entry live in separate keys built from organization name and registration date.
 */
package net.teldalix.did.common.account;

import android.content.Context;
import android.text.TextUtils;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.data.utils.LogMessagePriority;
import com.privelio.did.sdk.data.utils.LogUtils;
import com.privelio.did.sdk.encryptor.devicerecognition.api.AccountParameters;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.privelio.did.sdk.tokens.tokens.api.TokensController;

import java.util.ArrayList;
import java.util.List;

import net.teldalix.did.common.broadcast.BroadcastManager;
import net.teldalix.did.common.errors.NullArgumentException;
import net.teldalix.images.FingerprintValidator;
import net.teldalix.did.encryption.Encryption;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultAccountManager extends BaseAccountManager implements AccountManager2 {

    public DefaultAccountManager(Context context, Encryption cryptoStore,
                                 TokensController tokensController,
                                 Persistence persistence, DeviceRecognition deviceRecognition, BroadcastManager broadcastManager) {
        super(context, cryptoStore, tokensController, persistence, deviceRecognition, broadcastManager);
    }


    /**
     * Key for the flag addAccount sets when push alerts are enabled, e.g. organization "org" and
     * date 42 give "org-42-updatedAccountTag".
     */
    private String getUpdatedAccountTag(Account account) {
        return String.format("%s-%s-%s",
                account.organizationName,
                account.registrationDate,
                "updatedAccountTag");
    }


    /**
     * Identifies an account by organization and registration date, e.g. "org-42"; removeAccount
     * compares accounts with it and purge passes it to removeKey. Two accounts with the same name
     * and date share one key.
     */
    public static String getAccountKey(Account account) {
        return String.format("%s-%s",
                account.organizationName,
                account.registrationDate);
    }


    /**
     * Overwrites the whole record list; callers pass the fully rebuilt string, or null when no
     * records remain.
     */
    private void savePushAccounts(final String accounts) {
        persistence.put("push_accounts", accounts);
    }


    /**
     * Same "<organization>-<date>" format as getAccountKey, so an account and its
     * AccountParameters yield the same string.
     */
    public static String getAccountKeyFromParameters(AccountParameters accountParameters) {
        return String.format("%s-%s", accountParameters.getOrganizationName(),
                accountParameters.getRegistrationDate());
    }


    /**
     * Any exception from decryption becomes an AccountException, so one unreadable record aborts
     * the whole loadAccounts call instead of being skipped.
     */
    private String decryptAccountData(String accountKey, String data) {
        String accountDataDecrypted;
        try {
            accountDataDecrypted = cryptoStore.decryptWithHexKey(data, accountKey);
        } catch (Exception e) {
            throw new AccountException("getAccounts error: " + e.getMessage());
        }
        return accountDataDecrypted;
    }

    /**
     * Returns "" when nothing is stored under "<org>-<date>-account_url"; otherwise decrypts that
     * value with the given key, which has to be the key saveAccountUrl encrypted with.
     */
    String readAccountUrl(Account account, String accountKey) {
        String accountTag = String.format("%s-%s-%s",
                account.getOrganizationName(),
                account.getRegistrationDate(),
                "account_url");
        String encryptedUrl = persistence.get(accountTag, "");
        if (!TextUtils.isEmpty(encryptedUrl)) {
            return cryptoStore.decryptWithHexKey(encryptedUrl, accountKey);
        }
        return encryptedUrl;
    }

    /**
     * The URL is read with the device fingerprint key, so it is "" until saveAccountUrl has run
     * for this account.
     */
    @Override
    public AccountParameters getAccountParameters(Account account) {
        String accountKey = getAccountKey(account);
        String accountUrl = getAccountUrl(account);
        return new AccountParameters(accountKey, accountUrl, account.organizationName, account.registrationDate);
    }


    public List<Account> getAccountsByKey(String accountKey) {
        return loadAccounts(accountKey, true);
    }


    /**
     * Changes no account record; the URL only fills the AccountParameters from which
     * deviceRecognition derives the updated tag.
     */
    public void updateAccountInformation(Account account, String accountTokenUrl) {
        // Rejects a null account and a null or empty URL before anything is written.
        if (account == null || TextUtils.isEmpty(accountTokenUrl))
            throw new NullArgumentException();

        String accountKey = getAccountKey(account);
        AccountParameters accountParameters = new AccountParameters(
                accountKey,
                accountTokenUrl,
                account.getOrganizationName(),
                account.getRegistrationDate()
        );

        String accountUpdatedTag = deviceRecognition.getAccountUpdatedTag(accountParameters);
        // Sets the returned tag to true and records the SDK version.
        markSdkVersion(accountUpdatedTag);
        LogUtils.logWarningWithPriority(DefaultAccountManager.class.getCanonicalName(), "updateAccountInformation", "Updated account", LogMessagePriority.NOT_IMPORTANT_NOT_URGENT);
    }

    /**
     * Returns null if building the JSON fails. The organization name is written as clientName, and
     * registrationDate is left out when it is 0; parseAccount reads that field with getLong, so
     * such a record stops parsing at that point.
     */
    @Override
    public String toJson(Account account) {
        String accountData = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("clientName", account.organizationName);
            jsonObject.put("username", account.username);
            jsonObject.put("activeOTPAuth", account.activeOTPAuth);
            jsonObject.put("activeQRAuth", account.activeQRAuth);
            jsonObject.put("activePushAuth", account.activePushAuth);
            jsonObject.put("activePushAlert", account.activePushAlert);
            jsonObject.put("activeFACEAuth", account.activeFaceAuth);
            jsonObject.put("registrationMethod", account.registrationMethod);
            if (account.registrationDate != 0) {
                jsonObject.put("registrationDate", account.registrationDate);
            }
            accountData = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return accountData;
    }

    /**
     * Appends without checking for an existing record, so adding the same account twice leaves two
     * records and date lookups return the first one.
     */
    void appendAccount(Account account, String accountKey) {
        String data = persistence.get("push_accounts", null);
        String accountData = toJson(account);
        accountData = cryptoStore.encryptWithHexKey(accountData, accountKey);
        // A missing entry starts a new list; otherwise the record is joined after the existing
        // ones with '|'.
        if (data != null) {
            data = String.format("%s|%s", data, accountData);
        } else {
            data = accountData;
        }
        savePushAccounts(data);
    }

    /**
     * Uses the current device fingerprint key, the same key saveAccountUrl encrypts with.
     */
    public String getAccountUrl(Account account) {
        String accountKey = deviceRecognition.getDeviceFingerprintKey();
        return readAccountUrl(account, accountKey);
    }


    /**
     * Decrypts with the current device fingerprint key; every lookup and setter in this class
     * starts from this list.
     */
    public List<Account> getAccounts() {
        String accountKey = deviceRecognition.getDeviceFingerprintKey();
        return getAccountsByKey(accountKey);
    }


    /**
     * Returns an empty list when push_accounts is absent. Records are decrypted and parsed in
     * stored order; those that parse to null are dropped, while a decryption error throws
     * AccountException.
     */
    public List<Account> loadAccounts(String accountKey, boolean loadInvalidAccounts) {

        // Validation runs before any record is read, and only while persistence holds no
        // fingerprint_valid entry.
        if (!persistence.contains("fingerprint_valid")) {
            // run the fingerprint validation when no result is stored yet
            FingerprintValidator fingerprintValidator =
                    new FingerprintValidator(context, persistence, deviceRecognition, cryptoStore);
            fingerprintValidator.validate();
        }

        ArrayList<Account> accounts = new ArrayList<>();
        String data = persistence.get("push_accounts", null);
        if (data != null) {
            // The separator is a literal pipe, so an encrypted record containing '|' would be
            // split into two unreadable pieces.
            String patternString = "\\|";
            String[] dataList = data.split(patternString);
            for (String dataSet : dataList) {
                // decrypt with the given key and add to list
                String dataDecrypted = decryptAccountData(accountKey, dataSet);
                Account account = parseAccount(dataDecrypted);
                if (account != null) {
                    accounts.add(account);
                }
            }
        }
        return accounts;
    }


    /**
     * Matches on registration date alone and returns the first account in stored order, or null;
     * getAccountByRegistrationDate gives the same result.
     */
    public Account findAccountByRegistrationDate(long registrationDate) {
        Account account = null;
        List<Account> accounts = getAccounts();
        for (Account a : accounts) {
            if (a.registrationDate == registrationDate) {
                account = a;
                break;
            }
        }
        return account;
    }


    /**
     * Returns null for null input or when organizationName is null after parsing. clientName,
     * registrationDate and registrationMethod are read unconditionally; if one throws, the catch
     * keeps only the fields set before it, e.g. a record without registrationDate comes back with
     * just its organization name. Optional keys are found by substring search on the raw text, so
     * a value containing a key's word also triggers its read, which then throws into the same
     * catch.
     */
    public Account parseAccount(String data) {
        Account account = null;
        if (data != null) {
            try {
                account = new Account();
                JSONObject jsonObject = new JSONObject(data);
                account.organizationName = jsonObject.getString("clientName");
                account.registrationDate = jsonObject.getLong("registrationDate");
                account.registrationMethod = jsonObject.getInt("registrationMethod");

                if (data.contains("username")) {
                    account.username = jsonObject.getString("username");
                }

                if (data.contains("activePushAuth")) {
                    account.activePushAuth = jsonObject.getBoolean("activePushAuth");
                }

                if (data.contains("activeOTPAuth")) {
                    account.activeOTPAuth = jsonObject.getBoolean("activeOTPAuth");
                }

                if (data.contains("activeQRAuth")) {
                    account.activeQRAuth = jsonObject.getBoolean("activeQRAuth");
                }

                if (data.contains("activePushAlert")) {
                    account.activePushAlert = jsonObject.getBoolean("activePushAlert");
                }

                if (data.contains("activeFACEAuth")) {
                    account.activeFaceAuth = jsonObject.getBoolean("activeFACEAuth");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (account.organizationName == null) {
                account = null;
            }
        }
        return account;
    }


    /**
     * Updates the account matching both organization name and date, then re-encrypts every record
     * with encryptWithDeviceKey and saves the joined list; with no stored accounts it saves null.
     * setPushAlertActive and setUsername follow the same rewrite.
     */
    public void setFaceAuthActive(Account account, Boolean active) {
        List<Account> list = getAccounts();
        String newData = null;
        for (Account ac : list) {
            // organizationName on loaded accounts is non-null, because parseAccount drops records
            // without it.
            if (ac.organizationName.equals(account.organizationName) &&
                    ac.registrationDate == account.registrationDate) {
                ac.activeFaceAuth = active;
            }

            String accountData = toJson(ac);
            accountData =
                    cryptoStore.encryptWithDeviceKey(accountData);

            if (newData != null) {
                newData = String.format("%s|%s", newData, accountData);
            } else {
                newData = accountData;
            }
        }
        savePushAccounts(newData);
    }


    /**
     * The URL is encrypted with the device fingerprint key, the key getAccountUrl later passes to
     * readAccountUrl.
     */
    public void saveAccountUrl(Account account, String url) {

        String accountTag = String.format("%s-%s-%s",
                account.organizationName,
                account.registrationDate,
                "account_url");
        String accountKey = deviceRecognition.getDeviceFingerprintKey();

        String encryptedData = cryptoStore.encryptWithHexKey(url, accountKey);//DEvice key
        persistence.put(accountTag, encryptedData);
    }


    /**
     * A null account is ignored. Every record whose key matches the account's is left out, so all
     * records sharing its organization and date are removed together.
     */
    public void removeAccount(Account account, boolean purge) {
        if (account != null) {
            List<Account> list = getAccounts();
            String newData = null;

            for (Account ac : list) {
                if (!getAccountKey(account).equals(getAccountKey(ac))) {
                    String accountData = toJson(ac);
                    accountData =
                            cryptoStore.encryptWithDeviceKey(accountData);

                    if (newData != null) {
                        newData = String.format("%s|%s", newData, accountData);
                    } else {
                        newData = accountData;
                    }
                }
            }
            savePushAccounts(newData);

            // Once the last account is gone, cpu_abi and fingerprint_valid are set to null.
            if (newData == null) {
                persistence.put("cpu_abi", null);
                persistence.put("fingerprint_valid", null);
            }

            // Purge also clears the account's token_account entry and the four keys filed under
            // its account key.
            if (purge) {
                String accountTag = String.format("%s-%s-%s",
                        account.organizationName,
                        account.registrationDate,
                        "token_account");

                persistence.put(accountTag, null);
                persistence.remove(accountTag);

                String accountKey = getAccountKey(account);
                cryptoStore.removeKey(accountKey, "DevicePrivateKeyFileName");
                cryptoStore.removeKey(accountKey, "DevicePublicKeyFileName");
                cryptoStore.removeKey(accountKey, "DIDPublicKeyFileName");
                cryptoStore.removeKey(accountKey, "DIDSignPublicKeyFileName");
            }

        }
    }


    public Account getAccountByRegistrationDate(long registrationDate) {
        Account account = null;
        List<Account> list = getAccounts();
        for (Account ac : list) {
            if (ac.registrationDate == registrationDate) {
                account = ac;
                break;
            }
        }
        return account;
    }


    /**
     * Appends a new record and sets the updated-account tag; an already stored record for the
     * account is left as it was.
     */
    public void enablePushAlerts(Account account) {
        addAccount(account, true);
    }


    /**
     * Same rewrite as setFaceAuthActive, changing activePushAlert on the matching account.
     */
    public void setPushAlertActive(Account account, Boolean active) {

        List<Account> list = getAccounts();
        String newData = null;
        for (Account ac : list) {
            if (ac.organizationName.equals(account.organizationName) &&
                    ac.registrationDate == account.registrationDate) {
                ac.activePushAlert = active;
            }

            String accountData = toJson(ac);
            accountData =
                    cryptoStore.encryptWithDeviceKey(accountData);

            if (newData != null) {
                newData = String.format("%s|%s", newData, accountData);
            } else {
                newData = accountData;
            }
        }
        savePushAccounts(newData);
    }


    /**
     * Same rewrite as setFaceAuthActive, setting username on the matching account.
     */
    public void setUsername(Account account, String username) {
        List<Account> list = getAccounts();
        String newData = null;
        for (Account ac : list) {
            if (ac.organizationName.equals(account.organizationName) &&
                    ac.registrationDate == account.registrationDate) {
                ac.username = username;
            }

            String accountData = toJson(ac);
            accountData =
                    cryptoStore.encryptWithDeviceKey(accountData);

            if (newData != null) {
                newData = String.format("%s|%s", newData, accountData);
            } else {
                newData = accountData;
            }
        }
        savePushAccounts(newData);
    }


    /**
     * Encrypts the new record with the current device fingerprint key; with enablePushAlerts true
     * it also sets "<org>-<date>-updatedAccountTag" to true.
     */
    public void addAccount(Account account, boolean enablePushAlerts) {

        String accountKey = deviceRecognition.getDeviceFingerprintKey();
        appendAccount(account, accountKey);

        if (enablePushAlerts) {
            String updatedAccountTag = getUpdatedAccountTag(account);
            persistence.put(updatedAccountTag, true);
        }

    }

    /**
     * Points this manager and deviceRecognition at the same new store, so later reads and writes
     * by both see only that store's entries.
     */
    @Override
    public void setPersistence(Persistence persistence) {
        this.persistence = persistence;
        this.deviceRecognition.setPersistence(persistence);
    }
}
