package app.widget.capture;

import android.graphics.Canvas;
import android.hardware.Camera;

import com.zaldedor.fphiwidgetcore.FPhiWidgetView;
import com.zaldedor.fphiwidgetcore.states.IWidgetState;

/**
 * Widget state that posts "Timer" on each frame where lastPreviewTime is later than lastDrawTime.
 */
public class TimerState implements IWidgetState {

	// onEnterState
	@Override public void onEnterState(final FPhiWidgetView view, String event) {
		// Setting lastDetectionTime to -1 marks that no detection has happened in this state.
		view.lastDetectionTime = -1;
		view.lastDrawTime = view.lastDrawTimeMs;
	}

	// onNewFrame
	@Override public void onNewFrame(final FPhiWidgetView view, byte[] data, Camera camera) {

		// Check if we have to "show" an event
		if (view.lastPreviewTime - view.lastDrawTime > 0) {
			view.graph.postMessage("Timer");
		}
	}

	// onDraw
	@Override public void onDraw(FPhiWidgetView view, Canvas canvas) {
	}
}
