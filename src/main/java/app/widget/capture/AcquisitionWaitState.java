/*
 * Waits about one second of preview frames after entering, then asks the graph to end the QR
 * acquisition step.
 */
package app.widget.capture;

import android.graphics.Canvas;
import android.hardware.Camera;

import com.zaldedor.fphiwidgetcore.FPhiWidgetView;
import com.zaldedor.fphiwidgetcore.states.IWidgetState;

public class AcquisitionWaitState
implements IWidgetState {
    @Override
    public void onEnterState(FPhiWidgetView widgetView, String eventId) {
        widgetView.timeoutMs = System.currentTimeMillis();
    }

    @Override
    public void onNewFrame(FPhiWidgetView widgetView, byte[] data, Camera camera) {
        // Example: entering at 10000 ms, a frame at 11001 gives 1001 > 1000 and posts, while 11000
        // does not; later frames post again for as long as this state stays active.
        if (widgetView.lastPreviewTime - widgetView.timeoutMs > 1000) {
            widgetView.graph.postMessage("QRAdquisitionFinished");
        }
    }

    @Override
    public void onDraw(FPhiWidgetView widgetView, Canvas canvas) {
    }
}
