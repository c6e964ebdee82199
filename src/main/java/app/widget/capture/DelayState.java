/*
 * Clears the detection time and copies a draw time on entry, then posts Timer once a frame's
 * preview time passes that copied time.
 */
package app.widget.capture;

import android.graphics.Canvas;
import android.hardware.Camera;

import com.zaldedor.fphiwidgetcore.FPhiWidgetView;
import com.zaldedor.fphiwidgetcore.states.IWidgetState;

public class DelayState
implements IWidgetState {
    @Override
    public void onEnterState(FPhiWidgetView widgetView, String eventId) {
        // -1 marks that no detection time is recorded.
        widgetView.lastDetectionTime = -1L;
        widgetView.lastDrawTime = widgetView.lastDrawTimeMs;
    }

    @Override
    public void onNewFrame(FPhiWidgetView widgetView, byte[] data, Camera camera) {
        // Example: a copied time of 5000 and a frame at 5000 gives 0 and waits, while 5001 gives 1
        // and posts; later frames keep posting while the state lasts.
        if (widgetView.lastPreviewTime - widgetView.lastDrawTime > 0) {
            widgetView.graph.postMessage("Timer");
        }
    }

    @Override
    public void onDraw(FPhiWidgetView widgetView, Canvas canvas) {
    }
}
