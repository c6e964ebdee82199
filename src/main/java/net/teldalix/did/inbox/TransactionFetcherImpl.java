/*
 * Turns an inbox page request into a network task. buildInboxUrl picks the stored endpoint for the
 * transaction type and appends paging and a date range running from the account's registration to
 * now. fetchTransactions then hands that URL, with the matching type code, to an
 * InboxRequestHandler run by a RequestTask. buildInboxUrl records the type code in currentTypeCode
 * as a side effect, so it must run before the handler is built in the same call. A missing
 * endpoint or an unsupported type is reported to the listener as "99", and no task is created.
 */
package net.teldalix.did.inbox;

import android.content.Context;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;

import net.teldalix.did.common.account.Account;
import net.teldalix.did.common.async.RequestTask;
import net.teldalix.did.common.transaction.TransactionInfo;
import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.inbox.listener.TransactionInfoListener;
import net.teldalix.did.inbox.request.InboxRequestHandler;
import net.teldalix.images.CipherHelper;

public class TransactionFetcherImpl implements TransactionFetcher
{
    private Context context;
    /**
     * Reported through onResponseFail when no endpoint is stored for the type or the type is not
     * handled.
     */
    private final String failureCode = "99";
    /**
     * The type codes below are passed to InboxRequestHandler, which sends them as the payload's
     * authenticationFactor.
     */
    private final String alertTypeCode = "4";
    private final String authTypeCode = "1";
    private final String biometricsTypeCode = "20";
    /**
     * Written by buildInboxUrl on success and read right after by fetchTransactions; it holds the
     * code of the last successfully built URL.
     */
    private String currentTypeCode;

    private final Encryption encryption;
    private final Persistence persistence;
    private final DeviceRecognition deviceRecognition;

    public TransactionFetcherImpl(Context context, Persistence persistence, Encryption encryption, DeviceRecognition deviceRecognition)
    {
        this.context = context;
        this.persistence = persistence;
        this.encryption = encryption;
        this.deviceRecognition = deviceRecognition;
    }

    /**
     * Returns the endpoint plus paging and date-range query; on a missing URL or unknown type it
     * calls onResponseFail and returns "".
     */
    private String buildInboxUrl(Account account, TransactionInfo.TransactionType type, int page, TransactionInfoListener listener)
    {
        String baseUrl;
        String firstPartOfUrl;
        String secondPartOfUrl;
        String thirdPartOfUrl;
        String inboxUrl;

        // Page size is fixed at 10; page 2 gives "?pageNumber=2&pageSize=10".
        firstPartOfUrl = "?pageNumber=" + page + "&pageSize=" + 10;
        secondPartOfUrl = "&registrationDateInitRange=" + account.registrationDate;
        // The end of the range is the current time in milliseconds, so the query covers everything
        // registered since the account's registration date.
        long timestamp = System.currentTimeMillis();
        thirdPartOfUrl = "&registrationDateEndRange=" + timestamp;

        switch (type)
        {
            case PUSH_AUTHENTICATION:
                baseUrl = persistence.get("push_inbox_url_auth","");
                // An empty stored URL means the type was never configured; returning the same
                // empty string lets fetchTransactions detect the failure.
                if(baseUrl.isEmpty())
                {
                    listener.onResponseFail(failureCode);
                    return baseUrl;
                }
                inboxUrl = baseUrl + firstPartOfUrl + secondPartOfUrl + thirdPartOfUrl;
                currentTypeCode = authTypeCode;
                break;

            case PUSH_ALERT:
                baseUrl = persistence.get("push_inbox_url_alert","");
                if(baseUrl.isEmpty())
                {
                    listener.onResponseFail(failureCode);
                    return baseUrl;
                }
                inboxUrl = baseUrl + firstPartOfUrl + secondPartOfUrl + thirdPartOfUrl;
                currentTypeCode = alertTypeCode;
                break;

            case BIOMETRICS:
                baseUrl = persistence.get("push_inbox_url_bio","");
                if(baseUrl.isEmpty())
                {
                    listener.onResponseFail(failureCode);
                    return baseUrl;
                }
                inboxUrl = baseUrl + firstPartOfUrl + secondPartOfUrl + thirdPartOfUrl;
                currentTypeCode = biometricsTypeCode;
                break;

            // Any other enum value has no endpoint key, so it fails the same way as a missing URL.
            default:
                listener.onResponseFail(failureCode);
                return "";
        }

        return inboxUrl;
    }

    @Override
    public void fetchTransactions(Account account,
                                  TransactionInfo.TransactionType type,
                                  int pageNumber,
                                  TransactionInfoListener listener,
                                  CipherHelper serverGateway)
    {
        // Must precede building the handler, because it sets currentTypeCode that the handler
        // receives.
        String url = buildInboxUrl(account, type, pageNumber, listener);
        if (url.isEmpty()) {
            // Failure was already reported.
            return;
        }

        RequestTask<String> inboxRequestTask = new RequestTask<>
                (
                        new InboxRequestHandler
                                (
                                        context,
                                        currentTypeCode,
                                        account,
                                        url,
                                        pageNumber,
                                        type,
                                        listener,
                                        this.encryption,
                                        this.deviceRecognition,
                                        this.persistence,
                                        serverGateway
                                )
                );
        // Outcomes reach the listener through the handler's callbacks; this method itself returns
        // nothing.
        inboxRequestTask.execute();
    }
}
