/*
 * Builds a SurfaceView that previews the camera and reports scanned barcodes to a listener. On
 * Android 6.0 and later, createPreviewView first checks the camera permission and returns null if
 * it is missing. Otherwise it connects a BarcodeDetector to a processor from ScannerFactory and
 * builds a CameraSource over that detector. It then attaches the factory's surface callback to the
 * view's holder. The source is kept in a field so stop can halt it later; stop does nothing before
 * the first successful createPreviewView.
 */
package net.teldalix.did.common.scanner;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.barcode.BarcodeDetector;

public class BarcodeCameraPreview implements CameraPreview {

    private final Context context;

    private final int height;

    private final int width;

    private final ScannerFactory scannerFactory;

    private CameraSource cameraSource;

    public BarcodeCameraPreview(Context context, int width, int height, ScannerFactory factory) {
        this.context = context;
        this.height = height;
        this.width = width;
        this.scannerFactory = factory;
    }

    /**
     * @throws CameraAccessException If access to the camera was denied
     */
    private void ensureCameraPermission() throws CameraAccessException {
        // Below API 23 the permission is granted at install time, so no runtime check is made and
        // the method returns normally.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isCameraPermissionMissing()) {
                throw new CameraAccessException(CameraAccessException.CAMERA_ERROR, "Permission denied for camera access");
            }
        }
    }

    // True when the camera permission is missing
    @TargetApi(23)
    private boolean isCameraPermissionMissing() {
        return context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
    }
    
    @Override
    public View createPreviewView(BarcodeListener barcodeListener) {

        // Any exception from the check, not only CameraAccessException, is logged and turned into
        // a null view, so callers must handle null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                ensureCameraPermission();
            } catch (Exception e) {
                Log.d("", e.getMessage());
                return null;
            }
        }

        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(context)
                .build();

        barcodeDetector.setProcessor(scannerFactory.createBarcodeProcessor(barcodeListener));

        // Each call replaces the stored source, so stop only reaches the most recently created
        // one.
        cameraSource = scannerFactory.createCameraSource(context, width, height, barcodeDetector);

        SurfaceView previewView = new SurfaceView(context);
        previewView.getHolder().addCallback(scannerFactory.createSurfaceCallback(cameraSource, previewView.getHolder()));

        return previewView;
    }

    @Override
    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }
}
