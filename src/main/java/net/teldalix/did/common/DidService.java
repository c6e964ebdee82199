/*
 * Contract through which the SDK hands lifecycle, push-registration and push-message events to a
 * service, and lets callers read its inbox, test push data and replace its persistence store.
 */
package net.teldalix.did.common;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;

import java.util.Map;

import net.teldalix.did.common.model.contract.InitParams;
import net.teldalix.did.inbox.TransactionInboxAPI;

public interface DidService {

    void onSdkStart();

    void onRegistrationId(String regId);

    void onPushMessage(Map<String,String> data);

    @Deprecated
    void initialize(InitParams params);

    TransactionInboxAPI getInbox();

    boolean handlePushTransaction(Map<String, String> data);

    void setPersistence(Persistence p);

}
