/*
 * Callback that receives a scanned barcode's text as a string.
 */
package net.teldalix.did.common.scanner;

public interface BarcodeListener {

    void onBarcodeDetected(String data);
}
