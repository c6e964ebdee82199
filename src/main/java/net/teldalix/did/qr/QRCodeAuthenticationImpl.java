/*
 * A thin front for the QR feature. The three transaction calls go unchanged to the
 * QRTransactionService. The two enable calls store their boolean in persistence under fixed keys.
 * It keeps no state of its own and checks nothing; the service and persistence passed in are the
 * only collaborators it uses.
 */
package net.teldalix.did.qr;

import android.content.Context;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;

import net.teldalix.did.common.account.Account;
import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.common.registration.DeviceRegistrationManager;

/**
 * Public QR API: transactions go to the QR transaction service, the dialog flags to persistence.
 */
public class QRCodeAuthenticationImpl implements QRCodeAuthenticationAPI {

    private final Persistence persistence;
    private final QRTransactionService service;

    public QRCodeAuthenticationImpl(Context context, AccountManager2 accountManager, Persistence persistence,
                                    DeviceRegistrationManager deviceRegistrationManager, QRTransactionService service) {
        this.persistence = persistence;
        this.service = service;
    }

    @Override
    public void qrAuthenticationProcess(Account account, String qrCodeContent) {
        // The public name differs from the service's: a scanned code reaches the service as
        // receivePushTransaction, with the account and the raw text.
        service.receivePushTransaction(account, qrCodeContent);
    }

    @Override
    public void confirmPushTransaction(String transactionId, String responseUrl) {
        service.confirmPushTransaction(transactionId, responseUrl);
    }

    @Override
    public void declinePushTransaction(String transactionId, String responseUrl) {
        service.declinePushTransaction(transactionId, responseUrl);
    }

    @Override
    public void enableQRCodeTransactionDefaultDialog(boolean show) {
        // Whoever reads this flag must use the same key string.
        persistence.put("show_qr_transaction_dialog_sp", show);
    }

    @Override
    public void enableQRCodeTransactionServerResponseAlerts(boolean show) {
        // This is a separate key from the dialog flag, so the two switches are independent.
        persistence.put("show_qr_transaction_response_alerts", show);
    }
}
