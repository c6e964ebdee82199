/*
 * Lets a caller register a RegistrationListener and report a finished registration with its URL,
 * key pair and request code.
 */
package net.teldalix.did.common.registration;

import com.privelio.did.sdk.encryptor.model.AccountPairKey;

public interface RegistrationCallback {

    void registerListener(RegistrationListener listener);

    void onRegistrationComplete(String url, AccountPairKey pairKey, int requestCode);
}
