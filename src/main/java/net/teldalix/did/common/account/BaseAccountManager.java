/*
 * Holds the collaborators shared by account managers (Android context, encryption store, token
 * controller, persistence, device recognition and broadcast manager) as package-private fields
 * that subclasses read directly and, for persistence, may replace. Its one behaviour marks an
 * account tag as set and records a fixed SDK version string in the same persistence store.
 */
package net.teldalix.did.common.account;

import android.content.Context;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.privelio.did.sdk.tokens.tokens.api.TokensController;

import net.teldalix.did.common.broadcast.BroadcastManager;
import net.teldalix.did.encryption.Encryption;

abstract class BaseAccountManager {

    Context context;
    TokensController tokensController;
    Persistence persistence;
    Encryption cryptoStore;
    DeviceRecognition deviceRecognition;
    BroadcastManager broadcastManager;

    BaseAccountManager(Context context, Encryption cryptoStore, TokensController tokensController,
                       Persistence persistence, DeviceRecognition deviceRecognition, BroadcastManager broadcastManager) {
        this.context = context;
        this.cryptoStore = cryptoStore;
        this.tokensController = tokensController;
        this.persistence = persistence;
        this.deviceRecognition = deviceRecognition;
        this.broadcastManager = broadcastManager;
    }

    /**
     * Writes two entries: the given tag set to true, then sdk_version, which is overwritten with
     * the same value on every call.
     */
    void markSdkVersion(String accountTag) {
        persistence.put(accountTag, true);
        persistence.put("sdk_version", "8.3.3");
    }
}
