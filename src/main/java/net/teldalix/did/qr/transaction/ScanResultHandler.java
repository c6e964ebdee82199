/*
 * Handles a decoded barcode by finishing the scanning activity and then passing the account and
 * code to QR authentication.
 */
package net.teldalix.did.qr.transaction;

import android.app.Activity;

import net.teldalix.did.common.scanner.BarcodeListener;

class ScanResultHandler implements  BarcodeListener {
    final QRCodeScanActivity scanActivity;

    ScanResultHandler(QRCodeScanActivity scanActivity) {
        this.scanActivity = scanActivity;
    }


    @Override
    public void onBarcodeDetected(String code) {
        ((Activity) scanActivity.context).finish();
        // A null account or code skips authentication, but the activity is already finishing.
        if (scanActivity.account != null && code != null) {
            scanActivity.qrApi.qrAuthenticationProcess(scanActivity.account, code);
        }
    }
}
