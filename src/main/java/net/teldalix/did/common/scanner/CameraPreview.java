/*
 * Contract for creating a camera preview view tied to a barcode listener, and for stopping it.
 */
package net.teldalix.did.common.scanner;

import android.view.View;

public interface CameraPreview {

    View createPreviewView(BarcodeListener barcodeListener);

    void stop();
}
