/*
 * Drives liveness stabilization by running the extractor on camera frames until it reports a
 * stabilized face, then posts FaceStabilized to the state graph. Entry resets the stabilization
 * bookkeeping and initialises the extractor's stabilization mode. Each frame is first checked
 * against a timeout and may start video recording. It then spawns one background thread, but only
 * when no job is pending and no frame is ready yet. view.pendingUpdate limits this to one job at a
 * time, and view.frameReady stops all further processing once the face is stabilized.
 * ExtractionState reads the same frameReady flag on entry.
 */
package app.widget.capture;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;

import com.zaldedor.fphiwidgetcore.FPhiWidgetView;
import com.zaldedor.fphiwidgetcore.FrameData;
import com.zaldedor.fphiwidgetcore.states.IWidgetState;
import com.zaldedor.sdk.extractor.ExtractionOptions;
import com.zaldedor.sdk.extractor.ExtractionResult;
import com.zaldedor.sdk.extractor.ExtractorException;
import com.zaldedor.sdk.imaging.ImagingException;

public class StabilizationState implements IWidgetState {

	// onEnterState
	@Override public void onEnterState(final FPhiWidgetView view, String event) {

		view.notifyEvent("StateChange", event);
		// lastProgressTime is the base for the timeout computed in onNewFrame.
		view.lastFaceSeenTime = view.lastProgressTime = System.currentTimeMillis();
		view.lastStateTime = -1;
		view.lastIndex = -1;
		view.lastFaceTime = -1;

		view.lastTimeMark = -1;
		view.lastTargetIndex = -1;
		view.stabilizedStatus = 0;
		// Clearing frameReady and pendingUpdate lets the very next frame start a background job.
		view.frameReady = false;
		view.surfaceReady = false;
		view.results.clear();
		view.pendingUpdate = false;

		view.initExtractor();

		// Set the extraction options
		ExtractionOptions options = view.buildExtractionOptions(view.livenessMode, view.userTags, view.getConfiguration().isTemplateRawOptimized(), view.previewSize);
		// The options are built the same way ExtractionState builds them, but they start the
		// stabilization mode instead of stream extraction.
		view.extractor.initLivenessHMCCStabilization(options);
	}

	// onNewFrame
	@Override public void onNewFrame(final FPhiWidgetView view, final byte[] data, Camera camera) {

		// Check if there is a timeout
		final int elapsed = (int) (System.currentTimeMillis() - view.lastProgressTime);
		// A negative elapsed value, which happens when the wall clock moves backwards, is ignored
		// for this frame.
		if (elapsed < 0) {
			return;
		}
		// The limit is 30 s with accessibility enabled and 15 s otherwise. For example, 15,001 ms
		// since entry posts "Timeout".
		final int timeout = (view.accessibilityEnabled)? 30000 : 15000;
		if ((elapsed > timeout)) {
			view.graph.postMessage("Timeout");
			return;
		}

		// Control if is necessary to start video recording
		if (!view.recording) {
			final String filename = view.getConfiguration().getVideoFilename();
			if ((filename != null) && (!filename.equals(""))) {
				view.beginRecording();
			}
		}

		view.lastStateTime = elapsed;

		// Check if something have to be done
		if (view.pendingUpdate || view.frameReady) return;
		// The flag is set before the thread starts and cleared at its end, including after caught
		// exceptions, so frames arriving meanwhile are skipped.
		view.pendingUpdate = true;

		// Process the frame in background
		new Thread(new Runnable() {
			@Override
			public void run() {

				// Update extraction FPS
				view.retryCount++;
				if (view.lastDrawTimeMs - view.lastRecordingTime > 500) {
					view.extractorFps = view.retryCount / ((view.lastDrawTimeMs - view.lastRecordingTime) / 1000.0f);
					view.retryCount = 1;
					view.lastRecordingTime = view.lastDrawTimeMs;
				}

				// Update the frame
				try {
					view.lastResult = new FrameData(view.getContext(), data, elapsed, view.cameraRotation, view.previewSize.width, view.previewSize.height);

					final long currentTime = System.currentTimeMillis();
					// Arguments go in the order width, height, rotation; the rotation goes in the extractor's
					// stride argument.
					final ExtractionResult extractionResult = view.extractor.nextLivenessHMCCStabilization(view.lastResult.getFormat(), view.lastResult.getData(), view.lastResult.getWidth(), view.lastResult.getHeight(), view.lastResult.getRotation(), elapsed);

					// Update the stabilization time
					final long duration = System.currentTimeMillis() - currentTime;
					// flashEnabled stays true when no face is found or configValid is set; it is
					// recomputed only inside the face branch.
					view.flashEnabled = true;

					// Check if we have a face in the image
					if (extractionResult.getFaceAvailable() && !view.configValid) {

						view.stabilizationDelayMs = duration;
						view.facePitch = extractionResult.getPitch();
						view.faceYaw = extractionResult.getYaw();

						// The guard clears pendingUpdate before returning; without that, no later
						// frame would start a job.
						if (view.lastResult == null) {
							view.pendingUpdate = false;
							return;
						}

						view.lastResult.setExtractionResult(extractionResult);
						view.extractionResult = view.lastResult;

						final Rect imageRect = new Rect(0, 0, view.lastResult.getWidth(), view.lastResult.getHeight());

						view.roiRect = view.rotateRect(extractionResult.getFace(), imageRect, view.lastResult.getRotation());
						view.faceBox.set(view.mapRectToView(extractionResult.getFace(), imageRect, view.lastResult.getRotation()));

						final Point leftEye = new Point(extractionResult.getLeftEye().x, extractionResult.getLeftEye().y);
						final Point rightEye = new Point(extractionResult.getRightEye().x, extractionResult.getRightEye().y);

						view.flashEnabled = view.drawer.isValidExtractionResult(extractionResult.getFace(), leftEye, rightEye);
						if (view.flashEnabled) {
							view.lastFaceSeenTime = System.currentTimeMillis();

							if ((view.debugEnabled) && (view.extractionResult.getExtractionResult() != null)) {
								final float dx = view.extractionResult.getExtractionResult().getRightEye().x - view.extractionResult.getExtractionResult().getLeftEye().x;
								final float dy = view.extractionResult.getExtractionResult().getRightEye().y - view.extractionResult.getExtractionResult().getLeftEye().y;
								// This is the Euclidean distance between the eyes; for example, dx
								// 30 and dy 40 give 50.
								view.eyeDistance = (int) Math.sqrt(dx * dx + dy * dy);
								final Rect face = view.extractionResult.getExtractionResult().getFace();
								if (face != null) view.faceRect = face;
								view.leftEyePoint = view.mapPointToView(view.extractionResult.getExtractionResult().getLeftEye(), imageRect, view.extractionResult.getRotation());
								view.rightEyePoint = view.mapPointToView(view.extractionResult.getExtractionResult().getRightEye(), imageRect, view.extractionResult.getRotation());
							}

							Log.v("FPhiWidget", "STABILIZING..." + "(" + duration + "ms)");
							// The previous status is kept so the notifications below fire only
							// when the status changes.
							view.sampleIndex = view.stabilizedStatus;
							view.stabilizedStatus = extractionResult.getFaceStabilizedStatus();
							if (view.stabilizedStatus == 9) view.stabilizedStatus = 10;	// Statuses 9 and 10 are swapped
							else if (view.stabilizedStatus == 10) view.stabilizedStatus = 9;

							// Check if we are in move stabilization mode
							if (view.currentState.equals("UCLivenessMoveStabilizing")) {
								// The range check keeps the history index within 0 to 49.
								if ((view.stabilizedStatus >= 0) && (view.stabilizedStatus < 50))
									view.sampleHistory[view.stabilizedStatus]++;
								view.lastIndex = view.stabilizedStatus;
							}

							// Statuses 1 and 17 mean the face is stabilized
							if ((view.stabilizedStatus == 1) || (view.stabilizedStatus == 17)) {

								// Store the frame when image logging is enabled
								if (view.getConfiguration().isLogImages()) {
									view.lastResult.setTimestamp(0);
									view.addResult(view.results, view.lastResult, 30);
								}

								// Once set, frameReady makes onNewFrame return before starting any
								// more jobs.
								view.frameReady = true;

								// Only status 17 also marks the surface as ready.
								if (view.stabilizedStatus == 17) view.surfaceReady = true;

								// The message carries the liveness mode's ordinal after "LM".
								view.graph.postMessage("FaceStabilized//EM1,LM" + view.livenessMode.ordinal());
							} else {

								// Send the stabilization error to user interface
								view.graph.postMessage("StabilizationError" + "//" + view.stabilizedStatus + "," + view.sampleHistory[view.stabilizedStatus]);

								if (view.sampleIndex != view.stabilizedStatus) {
									// Both groups make the same notifyEvent call; any other status
									// is reported only through the graph message above.
									switch (view.stabilizedStatus) {
										case 19:
										case 3:
										case 4:
										case 5:
											view.notifyEvent("StabilizationError", view.getStabilizedStatusName( view.stabilizedStatus));
											break;
										case 8:
										case 9:
										case 10:
										case 11:
										case 12:
											view.notifyEvent("StabilizationError", view.getStabilizedStatusName(view.stabilizedStatus));
											break;
									}
								}
							}

						} else {
							// A lastIndex of -1 marks a frame with no accepted face, here because
							// the drawer rejected its position.
							view.lastIndex = -1;
							Log.v("FPhiWidget", "STABILIZING(OUT_OF_BOUNDS)..." + "(" + duration + "ms)");
						}
					} else {
						view.lastIndex = -1;
						Log.v("FPhiWidget", "STABILIZING(NO_FACE)..." + "(" + duration + "ms)");
					}
				} catch (ExtractorException e) {
					e.printStackTrace();
				} catch (ImagingException e) {
					e.printStackTrace();
				}
				// This clears the single-job flag after every path except the early return above,
				// which clears it itself.
				view.pendingUpdate = false;
			}
		}).start();
	}

	// onDraw
	@Override public void onDraw(FPhiWidgetView view, Canvas canvas) {
	}

}
