package app.widget.capture;

import android.graphics.Canvas;
import android.hardware.Camera;

import com.zaldedor.fphiwidgetcore.FPhiWidgetView;
import com.zaldedor.fphiwidgetcore.WidgetExceptionType;
import com.zaldedor.fphiwidgetcore.states.IWidgetState;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class QrDetectState implements IWidgetState {

	// onEnterState
	@Override public void onEnterState(final FPhiWidgetView view, String event) {

		view.notifyEvent("StateChange", event);
		view.pendingTimeMs = System.currentTimeMillis();
	}

	// onNewFrame
	@Override public void onNewFrame(final FPhiWidgetView view, final byte[] data, Camera camera) {

		// Check if there is a timeout
		final int timeout = (view.accessibilityEnabled)? 30000 : 15000;
		// The timeout is posted, but scanning still continues on this frame.
		if ((view.lastPreviewTime - view.pendingTimeMs > timeout)) {
			view.graph.postMessage("Timeout");
		}

		// qrDetectedTime of -1 means no QR has been accepted yet; after one is accepted, scanning
		// stops.
		if (view.qrDetectedTime == -1) {
			// Scan a centered square sub-region of the preview for a QR code
			try {
				// Calculate a square crop centered in the preview
				final float dimension = (float) (Math.min(view.previewSize.width, view.previewSize.height));
				// Centres the crop on the longer side, e.g. a 640x480 preview gives a 480 square
				// at x offset 80, y offset 0.
				float xOffset = view.previewSize.width / 2.0f - dimension / 2.0f;
				final float yOffset = view.previewSize.height / 2.0f - dimension / 2.0f;
				Result result = null;
				final MultiFormatReader reader = new MultiFormatReader();
				final PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
						view.previewSize.width, view.previewSize.height, (int) (xOffset), (int) (yOffset), (int) dimension, (int) dimension, false);
				final BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
				result = reader.decode(bitmap);
				if (view.qrValidator != null) {
					if (view.qrValidator.isValidQR(result.getText())) {
						// The QR is valid, move to next state
						view.qrData = result.getText();
						view.qrDetectedTime = System.currentTimeMillis();
						view.qrStateStartTime = System.currentTimeMillis();
						view.qrRequired = true;
					} else {
						// The QR is not valid, reset progress
						view.qrStateStartTime = System.currentTimeMillis();
						view.qrRequired = false;
					}
				} else {
					// No validator means the QR is always valid
					view.qrData = result.getText();
					view.qrDetectedTime = System.currentTimeMillis();
					view.qrStateStartTime = System.currentTimeMillis();
					view.qrRequired = true;
				}
			} catch (NotFoundException e) {
				// No QR in this frame, reset progress
				view.qrStateStartTime = System.currentTimeMillis();
				view.qrRequired = true;
			} catch (java.lang.NoClassDefFoundError e) {
				e.printStackTrace();
				view.setError(WidgetExceptionType.Unknown, e.getMessage());
				return;
			}
		}
		// After a QR is accepted, the state waits 1000 ms before posting the transition.
		if ((view.qrDetectedTime != -1) && (view.lastPreviewTime - view.qrDetectedTime > 1000)) view.graph.postMessage("QRDetectedTransitionFinished");
	}

	// onDraw
	@Override public void onDraw(FPhiWidgetView view, Canvas canvas) {
	}
}
