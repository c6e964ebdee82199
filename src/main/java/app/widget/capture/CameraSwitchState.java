/*
 * Switches cameras on entry by tearing down the current preview and device, asking the finish
 * listener for a camera, and re-running surface setup, then reports the change once enough frames
 * have been drawn.
 */
package app.widget.capture;

import android.graphics.Canvas;
import android.hardware.Camera;

import com.zaldedor.fphiwidgetcore.FPhiWidgetView;
import com.zaldedor.fphiwidgetcore.states.IWidgetState;

public class CameraSwitchState
implements IWidgetState {
    @Override
    public void onEnterState(FPhiWidgetView widgetView, String eventId) {
        // Preview stops and the callback is cleared before release, so no frame callback is
        // delivered to a released camera.
        widgetView.camera.stopPreview();
        widgetView.camera.setPreviewCallback(null);
        widgetView.camera.release();
        widgetView.previewStarted = false;
        widgetView.finishListener.requestCamera(true);
        widgetView.surfaceChanged(widgetView.surfaceHolder, 0, 0, 0);
    }

    @Override
    public void onNewFrame(FPhiWidgetView widgetView, byte[] data, Camera camera) {
        // drawCount must be above 5, so at least 6, before the change is reported; it is read here
        // and never reset.
        if (widgetView.drawCount > 5) {
            widgetView.graph.postMessage("QRCameraChanged");
        }
    }

    @Override
    public void onDraw(FPhiWidgetView widgetView, Canvas canvas) {
    }
}
