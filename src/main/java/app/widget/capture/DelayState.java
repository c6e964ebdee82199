package app.widget.capture;

import android.graphics.Canvas;
import android.hardware.Camera;

import com.zaldedor.fphiwidgetcore.FPhiWidgetView;
import com.zaldedor.fphiwidgetcore.states.IWidgetState;

public class DelayState
implements IWidgetState {
    @Override
    public void onEnterState(FPhiWidgetView widgetView, String eventId) {
        widgetView.lastDetectionTime = -1L;
        widgetView.lastEventMs = widgetView.lastDrawTimeMs;
    }

    @Override
    public void onNewFrame(FPhiWidgetView widgetView, byte[] data, Camera camera) {
        if (widgetView.currentTime - widgetView.lastEventMs > 0) {
            widgetView.graph.sendEvent("Timer");
        }
    }

    @Override
    public void onDraw(FPhiWidgetView widgetView, Canvas canvas) {
    }
}
