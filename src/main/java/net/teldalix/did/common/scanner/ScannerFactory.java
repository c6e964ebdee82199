/*
 * Creates the scanning parts that BarcodeCameraPreview wires together: the barcode processor, the
 * CameraSource and the surface callback. The processor and the surface callback each receive this
 * factory. Its methods are package-private, so only classes in this package can call them.
 */
package net.teldalix.did.common.scanner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.SurfaceHolder;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

public class ScannerFactory {

    @SuppressLint("MissingPermission")
    SurfaceHolder.Callback createSurfaceCallback(CameraSource cameraSource, SurfaceHolder holder) {
        return new CameraSurfaceCallback(this, cameraSource);
    }

    CameraSource createCameraSource(Context context, int preferredCameraWidth, int preferredCameraHeight, BarcodeDetector detector) {
        // Requests the back camera at 60 fps with autofocus. The preview size is only a request,
        // so the camera may pick the nearest size it supports.
        return new CameraSource.Builder(context, detector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(preferredCameraWidth, preferredCameraHeight)
                .setRequestedFps(60.0f)
                .setAutoFocusEnabled(true)
                .build();
    }

    Detector.Processor<Barcode> createBarcodeProcessor(BarcodeListener listener) {
        return new BarcodeProcessor(this, listener);
    }
}
