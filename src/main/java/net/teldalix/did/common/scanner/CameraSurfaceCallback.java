/*
 * Ties a CameraSource to the lifetime of a preview surface. It starts the source when the surface
 * is created, stops it when the surface is destroyed, and ignores size changes.
 */
package net.teldalix.did.common.scanner;

import android.view.SurfaceHolder;

import com.privelio.did.sdk.data.utils.LogMessagePriority;
import com.privelio.did.sdk.data.utils.LogUtils;
import com.google.android.gms.vision.CameraSource;

import java.io.IOException;

class CameraSurfaceCallback implements SurfaceHolder.Callback {

    final ScannerFactory scannerFactory;

    final CameraSource cameraSource;

    CameraSurfaceCallback(ScannerFactory scannerFactory, CameraSource cameraSource) {
        this.scannerFactory = scannerFactory;
        this.cameraSource = cameraSource;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // An IOException from start is only logged as a warning, so a failed start is never
        // reported to the caller or the listener.
        try {
            cameraSource.start(holder);
        } catch (IOException e) {
            LogUtils.logWarningWithPriority(
                    CameraSurfaceCallback.class.getCanonicalName(),
                    "getSurfaceHolderCallback",
                    e.getMessage(),
                    LogMessagePriority.NOT_IMPORTANT_NOT_URGENT
            );
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The source is stopped, not released, so the same instance can be started again if the
        // surface is recreated.
        cameraSource.stop();
    }
}
