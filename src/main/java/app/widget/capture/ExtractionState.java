/*
 * Runs timed face extraction on camera frames through a background worker that hands results back
 * to the view. On entry it resets the view's timing and pose fields. If stabilization mode is on
 * and no stabilized frame is ready, it posts "SetStabilizationMode" and stops there. Otherwise
 * onNewFrame and the worker share view.lastResult as a one-frame slot. The frame callback fills
 * the slot only when it is null, and the worker extracts from it and sets it back to null. Setting
 * view.stopRequested ends the worker's loop, after which it stops stream extraction.
 */
package app.widget.capture;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;

import com.zaldedor.fphiwidgetcore.FPhiWidgetView;
import com.zaldedor.fphiwidgetcore.FrameData;
import com.zaldedor.fphiwidgetcore.states.IWidgetState;
import com.zaldedor.sdk.extractor.ExtractionOptions;
import com.zaldedor.sdk.extractor.ExtractionResult;
import com.zaldedor.sdk.extractor.ExtractorException;
import com.zaldedor.sdk.extractor.SampleDiagnostic;
import com.zaldedor.sdk.imaging.ImagingException;

public class ExtractionState implements IWidgetState {

	// onEnterState
	@Override public void onEnterState(final FPhiWidgetView view, String event) {
		view.setBrightness(1);
		// onNewFrame compares lastPreviewTime against lastDetectionTime for its timeout, so taking
		// lastDetectionTime from the current draw time restarts that window on every entry.
		view.lastCheckTime = System.currentTimeMillis();
		view.lastDetectionTime = view.lastDrawTimeMs;
		view.lastFaceSeenTime = view.lastCheckTime;
		view.brightness = 0;
		view.flashEnabled = false;
		view.extracting = false;

		// Returning here skips extractor setup and builds no worker thread, so this entry does no
		// extraction at all.
		if ((view.stabilizationMode) && (!view.frameReady)) {
			view.graph.postMessage("SetStabilizationMode");
			return;
		}

		try {
			// With a zero duration the extractor is left as is and the worker below is built but
			// never started.
			if (view.extractionDurationMs > 0) {
				// Set the extraction options
				view.initExtractor();

				final ExtractionOptions options = view.buildExtractionOptions(view.livenessMode, view.userTags, view.getConfiguration().isTemplateRawOptimized(), view.previewSize);
				// Any running stream extraction is stopped before the new one is initialised with
				// these options.
				view.extractor.stopStreamExtraction();
				view.extractor.initStreamExtractionSmart(options);
			}
		} catch (ExtractorException e) {
			// A failed setup is only printed; the state still proceeds, so later extractNextSmart
			// failures are caught per frame inside the worker.
			e.printStackTrace();
		}

		// A null lastResult marks the slot as empty, so the first frame that onNewFrame receives
		// is accepted.
		view.results.clear();
		view.extractionElapsedMs = 0;
		view.stopRequested = false;
		view.lastResult = null;

		view.worker = new Thread(new Runnable() {
			public void run() {
				while (!view.stopRequested) {
					// With no frame waiting, the else branch sleeps 1 ms and polls again.
					if (view.lastResult != null) {
						try
						{
							// Extract features and save the result
							long currentTime = System.nanoTime();

							final ExtractionResult extractionResult = view.extractor.extractNextSmart(view.lastResult.getFormat(), view.lastResult.getData(), view.lastResult.getWidth(), view.lastResult.getHeight(), view.lastResult.getRotation());

							// Update extraction FPS
							view.retryCount++;
							// FPS is measured over windows longer than 500 ms of draw time. For
							// example, 12 calls over 600 ms gives 12 / 0.6 = 20. The counter then
							// restarts at 1 because the current call opens the next window.
							if (view.lastDrawTimeMs - view.lastRecordingTime > 500)
							{
								view.extractorFps = view.retryCount / ((view.lastDrawTimeMs - view.lastRecordingTime) / 1000.0f);
								view.retryCount = 1;
								view.lastRecordingTime = view.lastDrawTimeMs;
							}

							// Check the sample diagnostic
							final SampleDiagnostic sampleDiagnostic = extractionResult.getSampleDiagnostic();
							// A NotRated diagnostic, or configValid already being true, takes the
							// else branch, which sets configValid and clears flashEnabled.
							if ((!view.configValid) && (sampleDiagnostic != SampleDiagnostic.NotRated))
							{
								if (sampleDiagnostic == SampleDiagnostic.FaceTooClose)
								{
									view.stabilizationLostFlag = false;
									view.faceTooClose = true;
									view.flashEnabled = false;
								}
								else if (sampleDiagnostic == SampleDiagnostic.FaceTooFar)
								{
									view.stabilizationLostFlag = true;
									view.faceTooClose = false;
									view.flashEnabled = false;
								}
								else if (sampleDiagnostic == SampleDiagnostic.Ok)
								{
									if (extractionResult.getValidPatterns() > 0)
									{
										// Nanoseconds are converted to milliseconds, so 35,000,000
										// ns becomes 35 ms; the span covers the extraction call
										// and the FPS bookkeeping.
										view.stabilizationDelayMs = (System.nanoTime() - currentTime) / 1000000L;

										final Point leftEye = new Point(extractionResult.getLeftEye().x, extractionResult.getLeftEye().y);
										final Point rightEye = new Point(extractionResult.getRightEye().x, extractionResult.getRightEye().y);

										// flashEnabled holds whether the drawer accepts the face
										// box and eye positions; only then are pose, ROI and
										// results updated.
										view.flashEnabled = view.drawer.isValidExtractionResult(extractionResult.getFace(), leftEye, rightEye);
										if (view.flashEnabled)
										{
											// Save the time and pose data
											view.facePitch = extractionResult.getPitch();
											view.faceYaw = extractionResult.getYaw();
											view.stabilizationLostFlag = false;
											view.faceTooClose = false;
											view.lastFaceSeenTime = System.currentTimeMillis();
											view.extracting = true;
											// Returning here ends the worker thread itself, not
											// just this iteration, and skips the
											// stopStreamExtraction call after the loop.
											if (view.lastResult == null) return;

											// The bounds are in unrotated frame pixels and act as
											// the source space for every rotate and map call
											// below.
											final Rect imageRect = new Rect(0, 0, view.lastResult.getWidth(), view.lastResult.getHeight());

											// Save the ROI
											view.roiRect = view.rotateRect(extractionResult.getFace(), imageRect, view.lastResult.getRotation());
											view.faceBox.set(view.mapRectToView(extractionResult.getFace(), imageRect, view.lastResult.getRotation()));

											// Update the last result
											view.lastResult.setExtractionResult(extractionResult);
											view.extractionResult = view.lastResult;
											view.addResult(view.results, view.extractionResult, 5);

											// Save the eyes level
											final Rect eyeRect = new Rect(extractionResult.getLeftEye().x, extractionResult.getLeftEye().y, extractionResult.getLeftEye().x + 2, extractionResult.getLeftEye().y + 2);
											final Rect viewEyeRect = view.mapRectToView(eyeRect, imageRect, view.lastResult.getRotation());
											view.eyesYLevel = viewEyeRect.top;

											// For debugging
											if ((view.debugEnabled) && (view.extractionResult.getExtractionResult() != null))
											{
												view.leftEyePoint = view.mapPointToView(view.extractionResult.getExtractionResult().getLeftEye(), imageRect, view.extractionResult.getRotation());
												view.rightEyePoint = view.mapPointToView(view.extractionResult.getExtractionResult().getRightEye(), imageRect, view.extractionResult.getRotation());
											}
										}
									}
									else view.flashEnabled = false;
								}
								else view.flashEnabled = false;
							}
							else
							{
								view.configValid = true;
								view.flashEnabled = false;
							}
						}
						catch (ExtractorException e)
						{
							e.printStackTrace();
						}
						catch (ImagingException e)
						{
							e.printStackTrace();
						}
						// The slot is freed even after a caught exception, so onNewFrame can
						// supply the next frame.
						view.lastResult = null;
					}
					else
					{
						try
						{
							Thread.sleep(1);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}
				try
				{
					view.extractor.stopStreamExtraction();
				}
				catch (ExtractorException e)
				{
					e.printStackTrace();
				}
			}
		});

		// Check if there is an extraction time defined
		if (view.extractionDurationMs > 0) {
			// The StateChange event is only sent when a duration is set, and the worker starts in
			// the same case.
			view.notifyEvent("StateChange", event);
			view.worker.start();
		}
	}

	// onNewFrame
	@Override public void onNewFrame(final FPhiWidgetView view, final byte[] data, Camera camera) {

		// Check if there is a timeout
		final int timeout = (view.accessibilityEnabled)? 40000 : 20000;
		// The limit is 40 s with accessibility enabled and 20 s otherwise. For example,
		// lastDetectionTime 1,000 and lastPreviewTime 21,001 give 20,001 > 20,000, so "Timeout" is
		// posted and the frame is dropped.
		if ((view.lastPreviewTime - view.lastDetectionTime > timeout)) {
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

		// The offset from lastCheckTime set on entry is passed to FrameData with the frame.
		final long elapsed = (view.lastPreviewTime - view.lastCheckTime);
		// A frame is offered only while the slot is empty; frames that arrive while the worker is
		// busy are dropped.
		if ((view.extractionDurationMs != 0) && (view.extractionElapsedMs <= view.extractionDurationMs)) {
			// Prepare the next frame
			if (view.lastResult == null) view.lastResult = new FrameData(view.getContext(), data, elapsed, view.cameraRotation, view.previewSize.width, view.previewSize.height);

		} else {
			// Setting stopRequested ends the worker loop, and the message tells the graph that the
			// extraction period is over.
			view.stopRequested = true;
			view.graph.postMessage("AuthenticationFinished");
		}
	}

	// onDraw
	@Override public void onDraw(FPhiWidgetView view, Canvas canvas) {
	}
}
