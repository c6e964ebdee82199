/*
 * Forwards barcode detections to a BarcodeListener. From each batch only the display value of one
 * item is passed on, and empty batches are ignored.
 */
package net.teldalix.did.common.scanner;

import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;

class BarcodeProcessor implements Detector.Processor<Barcode> {

    final ScannerFactory scannerFactory;

    final BarcodeListener listener;

    BarcodeProcessor(ScannerFactory scannerFactory, BarcodeListener listener) {
        this.scannerFactory = scannerFactory;
        this.listener = listener;
    }

    @Override
    public void release() {
    }

    @Override
    public void receiveDetections(Detector.Detections<Barcode> detections) {
        SparseArray<Barcode> barcodes = detections.getDetectedItems();

        // When several barcodes are in view, only the one at index 0, the smallest key in the
        // SparseArray, is reported; the rest are dropped.
        if (barcodes.size() != 0) {
            listener.onBarcodeDetected(barcodes.valueAt(0).displayValue);
        }
    }
}
