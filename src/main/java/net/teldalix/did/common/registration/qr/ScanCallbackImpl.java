/*
 * Forwards a detected barcode to QRCodeDeviceRegistrationActivity, finishing the activity before
 * handing over the raw code.
 */
package net.teldalix.did.common.registration.qr;

import android.app.Activity;

import net.teldalix.did.common.scanner.BarcodeListener;

class ScanCallbackImpl implements BarcodeListener {

    final QRCodeDeviceRegistrationActivity activity;

    ScanCallbackImpl(QRCodeDeviceRegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBarcodeDetected(String code) {

        ((Activity) activity.context).finish();
        // finish only schedules closing, so onScanResult still runs in full after it.
        activity.onScanResult(code);
    }
}
