/*
 * Runs a camera-driven face capture screen: it opens the legacy camera preview onto a surface
 * view, feeds every preview frame to a state graph, and draws the current state's elements on an
 * overlay view through a drawer and a resource manager. State changes arrive through newState,
 * which swaps the element list and plays any state video. onLayout, onMeasure and drawOverlay read
 * that shared state to size the camera view and to render progress, warnings and accessibility
 * text. Touches, swipes and clicks become graph messages, and optional events go to a listener on
 * background threads. Preview frames can also be encoded to an MP4 file, and extraction results
 * are collected, ranked and mapped back to view coordinates.
 */
package com.zaldedor.fphiwidgetcore;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.RelativeLayout;

import com.dynatrace.android.callback.Callback;
import com.zaldedor.fphiwidgetcore.states.IWidgetState;
import com.zaldedor.sdk.extractor.ExtractionMode;
import com.zaldedor.sdk.extractor.ExtractionOptions;
import com.zaldedor.sdk.extractor.Extractor;
import com.zaldedor.sdk.extractor.ExtractorConfigurationManager;
import com.zaldedor.sdk.extractor.ExtractorException;
import com.zaldedor.sdk.extractor.ImageQualityFilter;
import com.zaldedor.sdk.extractor.LivenessDetectionPrecision;
import com.zaldedor.sdk.extractor.LivenessDiagnostic;
import com.zaldedor.sdk.extractor.LivenessTimer;
import com.zaldedor.sdk.imaging.Rectangle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class FPhiWidgetView extends FPhiWidgetBase implements
		SurfaceHolder.Callback,
		TextureView.SurfaceTextureListener,
		View.OnTouchListener,
		View.OnClickListener,
		MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener,
		FPhiWidgetGraph.IFPhiWidgetGraph {

	public String currentState = "";
	public String previousState = "";
	/**
	 * Set for the whole of newState. While it is true the preview callback drops frames and
	 * drawOverlay switches to the previous state's data, so neither works from a half-swapped
	 * element list.
	 */
	private volatile boolean stateChanging = false;
	List<HashMap<String, Object>> elements = null;
	List<HashMap<String, Object>> previousElements = null;
	/**
	 * Zero means no preference, and chooseBestPreviewSize then falls back to 640x480.
	 * applyInitialState sets these for passive liveness, and the setResolutionDesired methods set
	 * them from text.
	 */
	private int desiredWidth = 0;
	private int desiredHeight = 0;
	/**
	 * Passed unchanged to the library's best-resolution search; the default Float.MAX_VALUE stays
	 * unless setResolutionDesiredTolerance parses another value.
	 */
	private float resolutionTolerance = Float.MAX_VALUE;
	private String currentViewId;
	public FPhiWidgetGraph graph = null;
	private Paint framePaint;
	private Paint debugPaint;
	/**
	 * Frame counter and window start for the canvas draw rate shown in debug mode; drawOverlay
	 * updates them.
	 */
	int canvasFrameCount = 0;
	long canvasFpsWindowStart = 0;
	float canvasFps = 0;
	public int retryCount = 0;
	public long lastRecordingTime = 0;
	public boolean stopRequested;
	public Thread worker;
	/**
	 * Sets the window brightness through its layout params, so the context must be an Activity or
	 * the cast fails. Android reads screenBrightness as 0 to 1, and a negative value restores the
	 * user's own setting.
	 */
	public void setBrightness(float brightness) {
		Activity activity = (Activity) getContext();
		Window window = activity.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.screenBrightness = brightness;
		window.setAttributes(params);
	}

	/**
	 * Passive liveness is turned into a stabilization-only capture: it forces a desired 1280x720
	 * preview and frontal-only detection, then replaces the liveness mode with none, so code that
	 * runs afterwards reads none instead of passive. It also records whether TalkBack is running,
	 * which doubles isTimeout limits and enables the focus frame in drawOverlay, before the graph
	 * starts in UCNothing.
	 */
	protected void applyInitialState() {
		if (livenessMode == WidgetLivenessMode.LIVENESS_PASSIVE) {
			stabilizationMode = true;
			desiredWidth = 1280;
			desiredHeight = 720;
			frontalFaceOnly = true;
		}

		if (livenessMode == WidgetLivenessMode.LIVENESS_PASSIVE) {
			livenessMode = WidgetLivenessMode.LIVENESS_NONE;
		}

		accessibilityEnabled = isAccessibilityServiceEnabled(getContext(), "TalkBackService");

		graph.start("UCNothing");
	}

	/**
	 * Resets the preview flags for the new camera and clears previewSize, so the next onMeasure
	 * chooses a size again and, because the old size is now null, restarts extraction.
	 * surfaceChanged reads none of its format, width or height arguments; with previewSize null
	 * the call configures nothing and only requests a layout, which leads to that measure.
	 */
	protected void attachCamera(Camera camera, int cameraId) {
		cameraReleased = false;
		previewStarted = false;

		this.camera = camera;
		this.cameraId = cameraId;
		this.previewSize = null;

		surfaceChanged(surfaceHolder, SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS, 0, 0);
	}

	/**
	 * Combines the sensor orientation with the display rotation, applies the result through
	 * setDisplayOrientation and returns it as quarter turns, 0 to 3. The front camera case is
	 * mirrored. Example: a back camera mounted at 90 on a display at rotation 0 gives (90 - 0 +
	 * 360) % 360 = 90, returned as 1; a front camera at 270 with the display at 90 gives (270 +
	 * 90) % 360 = 0, then (360 - 0) % 360 = 0.
	 */
	protected int computeDisplayRotation(int cameraId, Camera camera) {
		int result;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, cameraInfo);
		int degrees = 0;
		switch (displayRotation) {
			case Surface.ROTATION_0:
				degrees = 0;
				break;

			case Surface.ROTATION_90:
				degrees = 90;
				break;

			case Surface.ROTATION_180:
				degrees = 180;
				break;

			case Surface.ROTATION_270:
				degrees = 270;
				break;
		}

		if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (cameraInfo.orientation + degrees) % 360;
			result = (360 - result) % 360;
		}
		else {
			result = (cameraInfo.orientation - degrees + 360) % 360;
		}
		camera.setDisplayOrientation(result);

		return result / 90;
	}

	/**
	 * Runs on the first preview frame. A back camera gets continuous video focus, any other camera
	 * gets infinity focus when supported, and otherwise the camera keeps its current mode. A
	 * failure while applying the parameters is only logged, so capture continues with the previous
	 * mode.
	 */
	protected void configureFocusMode() {
		if (camera == null)
			return;

		Camera.Parameters cameraParams = camera.getParameters();

		List<String> supportedModes = cameraParams.getSupportedFocusModes();
		boolean requiresInfinityFocus = false;

		if (supportedModes != null && supportedModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
			requiresInfinityFocus = true;
		}

		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, cameraInfo);
		String focusModeName;

		if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
			focusModeName = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
		}
		else if (requiresInfinityFocus) {
			focusModeName = Camera.Parameters.FOCUS_MODE_INFINITY;
		}
		else {
			focusModeName = null;
		}

		if (focusModeName != null) {
			try {
				cameraParams.setFocusMode(focusModeName);
				camera.setParameters(cameraParams);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * meteringState records the outcome: 0 when metering is turned off, 1 when an area was
	 * applied, 2 when the camera supports no metering areas. Camera areas use a -1000 to 1000
	 * space, so the rectangle from -125,-150 to 125,150 covers the central 250 by 300 units, 12.5%
	 * of one side and 15% of the other, at the top weight of 1000.
	 */
	private void configureMetering() {
		try {
			if (meteringEnabled) {
				Camera.Parameters cameraParams = camera.getParameters();
				if (cameraParams.getMaxNumMeteringAreas() > 0) {
					meteringState = 1;
					List<Camera.Area> meteringAreas = new ArrayList<>();
					Rect centerRegion = new Rect(-125, -150, 125, 150);
					meteringAreas.add(new Camera.Area(centerRegion, 1000));
					cameraParams.setMeteringAreas(meteringAreas);
					camera.setParameters(cameraParams);
				}
				else {
					meteringState = 2;
				}
			}
			else {
				meteringState = 0;
			}
		}
		catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the extractor on a new thread, sized from the chosen preview or from 640x480 when no
	 * size is known yet. The volatile field is assigned only when construction succeeds. A
	 * configuration exception reports BadExtractorConfiguration through setError, which also ends
	 * the widget through the finish listener.
	 */
	public void initExtractor() {
		if (extractor != null) {
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				ExtractorConfigurationManager config = null;
				Point imageSize = null;
				int eyeDistance;

				if (previewSize != null) {
					imageSize = new Point(previewSize.width, previewSize.height);
				}
				else {
					imageSize = new Point(640, 480);
				}

				try {
					Log.i("FPhiWidget", "Initializing extractor...");

					config = ExtractorConfigurationManager.getSuggestedExtractorConfigurationManager(imageSize.x, imageSize.y);
					eyeDistance = Math.min(imageSize.x, imageSize.y);
					eyeDistance /= 2;

					extractor = new Extractor(config);
					Log.i("FPhiWidget", "Extractor initialized");
				}
				catch (ExtractorException e) {
					e.printStackTrace();
					setError(WidgetExceptionType.BadExtractorConfiguration, e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * Only sets the flag; nothing here interrupts or joins the worker thread.
	 */
	protected void requestStop() {
		stopRequested = true;
	}

	/**
	 * The two flags stop this method from calling stopPreview or release twice on the same camera.
	 * Clearing the preview callback halts frame delivery to the graph, and removing the holder
	 * callback stops further surface events reaching this view.
	 */
	protected void releaseCamera() {
		if (previewStarted) {
			previewStarted = false;
			camera.stopPreview();
			camera.setPreviewCallback(null);
			Log.i("FPhiWidget", "Camera stopped!");
		}

		if (!cameraReleased) {
			cameraReleased = true;
			camera.release();

			Log.i("FPhiWidget", "Camera released!");
		}

		camera = null;
		surfaceHolder.removeCallback(this);
	}

	/**
	 * Cancellation goes through the graph like any other message, so the state graph decides what
	 * happens next.
	 */
	public void cancelByUser() {
		graph.postMessage("UserCancel");
	}

	/**
	 * The message packs four comma-separated fields after "SetMode//": a leading 1, the liveness
	 * mode's numeric value, then 1 or 0 for the QR and tutorial flags. With QR on and the tutorial
	 * off it ends in ",1,0". onLayout sends it on every layout while the state is UCNothing.
	 */
	protected void sendSetMode() {
		graph.postMessage("SetMode//1," + livenessMode.getValue() + "," + (qrFlag ? 1 : 0) + "," + (tutorialFlag ? 1 : 0));
	}

	/**
	 * Keeps the preview sizes whose aspect ratio matches at least one supported picture size
	 * within 0.01, so surfaceChanged can later pick a picture size of the same shape. Example:
	 * 1280x720 (1.778) is kept if 1920x1080 is supported. If no size matches, all preview sizes
	 * are returned.
	 */
	protected List<Camera.Size> getAvailablePreviewSizes() {
		List<Camera.Size> validSizes = new ArrayList<>();
		List<Camera.Size> pictureSizes = camera.getParameters().getSupportedPictureSizes();
		List<Camera.Size> previewSizes = camera.getParameters().getSupportedPreviewSizes();

		for (Camera.Size previewSize : previewSizes) {
			float previewRatio = (float) previewSize.width / previewSize.height;
			for (Camera.Size pictureSize : pictureSizes) {
				float pictureRatio = (float) pictureSize.width / pictureSize.height;
				if (Math.abs(pictureRatio - previewRatio) < 0.01f) {
					validSizes.add(previewSize);
					break;
				}
			}
		}
		if (validSizes.size() == 0) {
			validSizes = previewSizes;
		}
		return validSizes;
	}

	protected FrameData getBestResult() {
		return bestResult;
	}

	private final String deviceManufacturer = Build.MANUFACTURER;
	private final String deviceBrand = Build.BRAND;
	private final String deviceModel = Build.MODEL;
	private final String deviceName = Build.DEVICE;
	private final String deviceHardware = Build.HARDWARE;
	private final String deviceProduct = Build.PRODUCT;
	private final String buildFingerprint = Build.FINGERPRINT;
	private final String buildHost = Build.HOST;
	/**
	 * Builds a JSON object by hand from Build fields, writing every value as a string, os_sdk
	 * included. On API 21 and later it adds the supported ABIs as an array. Every entry ends in a
	 * comma, so the last character is overwritten with a space before the closing brace and no
	 * trailing comma remains. The result is also logged.
	 */
	public String getDeviceInfo() {
		int apiVersion = Build.VERSION.SDK_INT;
		StringBuilder str = new StringBuilder(512);
		str.append("{");
		str.append(" \"manufacturer\": \"");
		str.append(deviceManufacturer);
		str.append("\",");
		str.append(" \"brand\": \"");
		str.append(deviceBrand);
		str.append("\",");

		str.append(" \"model\": \"");
		str.append(deviceModel);
		str.append("\",");
		str.append(" \"device\": \"");
		str.append(deviceName);
		str.append("\",");

		str.append(" \"os_version\": \"");
		str.append("Android ");
		str.append(Build.VERSION.RELEASE);
		str.append("\",");
		str.append(" \"os_sdk\": \"");
		str.append(apiVersion);
		str.append("\",");

		str.append(" \"board\": \"");
		str.append(Build.BOARD);
		str.append("\",");

		str.append(" \"hardware\": \"");
		str.append(deviceHardware);
		str.append("\",");
		str.append(" \"display\": \"");
		str.append(Build.DISPLAY);
		str.append("\",");
		str.append(" \"product\": \"");
		str.append(deviceProduct);
		str.append("\",");
		str.append(" \"os_incremental\": \"");
		str.append(Build.VERSION.INCREMENTAL);
		str.append("\",");

		str.append(" \"fingerprint\": \"");
		str.append(buildFingerprint);
		str.append("\",");

		if (apiVersion >= 21) {
			str.append(" \"abis\": [");
			boolean first = true;
			for (String s: Build.SUPPORTED_ABIS) {
				if (!first) {
					str.append(",");
				}
				str.append("\"");
				str.append(s);
				str.append("\"");
				first = false;
			}
			str.append("],");
		}

		str.setCharAt(str.length() - 1, ' ');
		str.append("}");

		String result = str.toString();
		Log.i("FPhiWidget", "DeviceInfo: " + result);
		return result;
	}

	protected LivenessDiagnostic getLivenessDiagnostic() {
		return livenessDiagnostic;
	}

	public volatile boolean pendingUpdate = false;

	public volatile boolean frameReady = false;
	public boolean stabilizationMode;
	public volatile boolean surfaceReady = false;
	public volatile int eyeDistance = 0;
	public volatile Rect faceRect = new Rect();
	private boolean qrFlag;
	private boolean tutorialFlag;
	public long qrStateStartTime;
	public long stateStartTime;
	public LivenessDiagnostic livenessDiagnostic = LivenessDiagnostic.NotRated;
	public IFPhiWidgetQR qrValidator = null;
	public boolean qrRequired = true;
	public String qrData;
	/**
	 * Four bytes. setMode copies at most this many from the configuration and leaves the remaining
	 * bytes as they were when fewer are given.
	 */
	public byte[] userTags = new byte[4];
	private boolean preferredCamera = true;
	public boolean frontalFaceOnly = false;
	/**
	 * Holds a code named by getStabilizedStatusName. drawOverlay resets it to 0 while a face
	 * warning is active in an extraction or stabilization state.
	 */
	public int stabilizedStatus;
	public boolean extracting = false;
	public long extractionDurationMs;
	public float extractionThreshold;
	public long extractionElapsedMs;
	public long eyeDetectionStartTime;
	public boolean debugEnabled;
	public float eyesYLevel;
	/**
	 * -1 means no direction is forced; setForcedLivenessMoveDirection sets 0, 90, 180 or 270.
	 */
	public float forcedMoveDirection = -1;
	public float livenessMoveDirection = -1;
	public boolean lastMoveResult = false;
	public float facePitch = 0;
	public float faceYaw = 0;
	public long pendingTimeMs;
	/**
	 * Recomputed on every drawOverlay call. Comparing it with previousWarningLevel lets error
	 * events fire only on the first frame of a warning.
	 */
	private String faceWarningLevel = "Normal";
	private String previousWarningLevel = "Normal";
	public long lastProgressTime;
	public long lastEventTime;
	public boolean configValid = false;
	public WidgetLivenessMode livenessMode;

	protected String getQRData() {
		return qrData;
	}

	protected List<FrameData> getResults() {
		return results;
	}

	protected String getStatFinalString() {
		return statFinalString;
	}

	protected String getState() {
		return currentState;
	}

	/**
	 * The null frame queues end of stream and drains the encoder until the end-of-stream buffer
	 * arrives, so the muxer holds every sample before both are stopped and released. When no
	 * recording is running, nothing happens.
	 */
	public void stopRecording() {
		if (recording) {
			recording = false;
			writeVideoFrame((byte[]) null);
			releaseEncoder();
			releaseMuxer();

			notifyEvent("Recording", "Stop");
		}
	}

	/**
	 * stateChanging is set first and cleared last, so frame and draw code skip or fall back to
	 * older data for the whole change. The new element list comes from the drawer's view id for
	 * the state; a state with no view id leaves elements null and neither starts nor stops a
	 * video. The graph's enter handler runs first, and a StateChange event is sent only when it
	 * returns false. The requested layout lets onLayout resize the camera view for the new state.
	 */
	@Override
	public void newState(IWidgetState stateObj, String newState) {
		stateChanging = true;
		drawCount = 0;

		previousState = currentState;
		currentState = newState;
		currentStateObj = stateObj;
		elements = null;
		currentViewId = drawer.getViewIdFromState(currentState);
		if (currentViewId != null) {
			elements = resourceManager.getElements(currentViewId);
			playStateVideo();
		}

		lastDrawTimeMs = System.currentTimeMillis();
		stateStartTime = System.currentTimeMillis();
		drawer.setState(currentState, previousState);

		if (!graph.dispatchEnterState(this, currentState)) {
			notifyEvent("StateChange", newState);
		}

		graph.postMessage("SetStatusFinished");

		requestLayout();

		stateChanging = false;
	}

	/**
	 * onTouch has already stored the point where the finger lifted, so the hit test uses it. A
	 * specific "Click//" message is posted only if the graph can take it from the current state;
	 * otherwise a generic "Click" goes out without an event. The enter and exit callbacks bracket
	 * the body in a finally, so the exit also runs on the early return.
	 */
	@Override
	public void onClick(View view) {
		Callback.onClick_ENTER(view);
		try {
			String elementId = findElementAt(touchX, touchY);
			if (elementId != null) {
				final String messageId = "Click//" + elementId;
				if (graph.canTransition(messageId, false)) {
					notifyEvent("Click", elementId);
					graph.postMessage(messageId);
					return;
				}
			}

			graph.postMessage("Click");
		}
		finally {
			Callback.onClick_EXIT();
		}
	}

	/**
	 * In UCWizardCompleted the end of the video becomes a Timeout message. In any other state the
	 * video restarts at once and the graph is told through VideoFinished.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (currentState.equals("UCWizardCompleted")) {
			graph.postMessage("Timeout");
		}
		else {
			mp.start(); //Repetir inmediatamente
			graph.postMessage("VideoFinished");
		}
	}

	/**
	 * Hover enter, exit and move are rewritten as down, up and move and passed to onTouch, so a
	 * hovering pointer follows the same hit-test and swipe path. Other hover actions pass through
	 * unchanged.
	 */
	@Override
	public boolean onHoverEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_HOVER_ENTER:
				event.setAction(MotionEvent.ACTION_DOWN);
				break;
			case MotionEvent.ACTION_HOVER_EXIT:
				event.setAction(MotionEvent.ACTION_UP);
				break;
			case MotionEvent.ACTION_HOVER_MOVE:
				event.setAction(MotionEvent.ACTION_MOVE);
				break;
		}
		return onTouch(this, event);
	}

	/**
	 * Does nothing until there are children and a camera is attached. The canvas size given to the
	 * drawer deducts system insets only when the window draws with no limits. Each side uses the
	 * display cutout's safe inset on API 28 and later, and falls back to the stable inset on API
	 * 23 and later when that is zero. A bottom inset that is still zero takes the platform
	 * navigation bar height.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (getChildCount() == 0 || camera == null) return;

		int width = right - left;
		int height = bottom - top;

		long currentStateId = getState().hashCode();

		//-------------------------
		// Canvas size
		//-------------------------
		if (drawer != null) {
			Context context = getContext();
			Window window = ((Activity) context).getWindow();
			float insetTop;
			float insetBottom;
			if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0) {
				int apiVersion = Build.VERSION.SDK_INT;
				if (apiVersion >= 28 && window.getDecorView().getRootWindowInsets().getDisplayCutout() != null) {
					insetTop = window.getDecorView().getRootWindowInsets().getDisplayCutout().getSafeInsetTop();
				}
				else {
					insetTop = 0;
				}
				if (apiVersion >= 23 && insetTop == 0) {
					insetTop = window.getDecorView().getRootWindowInsets().getStableInsetTop();
				}
				if (apiVersion >= 28 && window.getDecorView().getRootWindowInsets().getDisplayCutout() != null) {
					insetBottom = window.getDecorView().getRootWindowInsets().getDisplayCutout().getSafeInsetBottom();
				}
				else {
					insetBottom = 0;
				}
				if (apiVersion >= 23 && insetBottom == 0) {
					insetBottom = window.getDecorView().getRootWindowInsets().getStableInsetBottom();
				}
			}
			else {
				insetBottom = 0;
				insetTop = 0;
			}

			// Sin insets, usar la altura de la barra de navegación
			if (insetBottom == 0) {
				Resources resources = context.getResources();
				int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
				if (resourceId > 0) {
					insetBottom = resources.getDimensionPixelSize(resourceId);
				}
			}
			drawer.setCanvasSize(context, width, height, insetTop, insetBottom);
		}

		//-------------------------
		// Configuration check
		//-------------------------
		if (currentStateId == 1288378719) {
			configText = readConfigResource();

			if (configValid == false) {
				configValid = matchesDeviceConfig() > 0;
			}
		}

		//-------------------------
		// Layout cameraview
		//-------------------------

		// Obtener el tamaño del Preview
		int camera_width = (previewSize != null) ? previewSize.width : width;
		int camera_height = (previewSize != null) ? previewSize.height : height;

		// Evitar que sean cero
		if (camera_width <= 0) camera_width = 1;
		if (camera_height <= 0) camera_height = 1;

		// onMeasure sets swapDimensions when the view is taller than wide, and only the
		// constructor sets it false, so after one portrait measure the preview sides are no longer
		// exchanged here. Example: a 1280x720 preview in portrait stays 1280 by 720 here, and with
		// swap_camera_dimensions left false the drawer receives camera_width 720 and camera_height
		// 1280.
		if (!swapDimensions) {
			int tmp = camera_width;
			camera_width = camera_height;
			camera_height = tmp;
		}

		// Layout de la camara
		HashMap<String, Object> viewParams = new HashMap<String, Object>();
		viewParams.put("state", currentState);
		viewParams.put("statePrev", previousState);
		viewParams.put("debug", debugEnabled);
		viewParams.put("progress", 0.0f);
		if (getBooleanParam("swap_camera_dimensions", false))
		{
			viewParams.put("camera_width", camera_width);
			viewParams.put("camera_height", camera_height);
		}
		else
		{
			viewParams.put("camera_width", camera_height);
			viewParams.put("camera_height", camera_width);
		}
		viewParams.put("camera_rotation", cameraRotation);
		// The drawer returns the camera view's rectangle for this state. When it returns none, the
		// camera view is laid out as a 1 by 1 box at -1,-1, outside the visible area.
		RectF layout = drawer.getLayout(null, null, null, 0, 0, "Normal", viewParams);
		if (layout != null) {
			cameraView.layout((int) layout.left, (int) layout.top, (int) layout.right, (int) layout.bottom);
		}
		else {
			cameraView.layout(-1, -1, 0, 0);
		}

		//-------------------------
		// sendSetMode
		//-------------------------
		if (getState().equals("UCNothing")) {
			sendSetMode();
		}

		//-------------------------
		// Layout overlayview
		//-------------------------
		overlayView.layout(left, top, right, bottom);
	}

	/**
	 * Once a camera exists, a preview size is chosen on every measure, and a failed choice reports
	 * a HardwareError. Extraction restarts only on the first successful choice after previewSize
	 * was null. With frontalFaceOnly set, a short side more than 10% away from the desired one
	 * only sends an AutoConfigure event. For a desired 1280x720 the accepted range is 654.5 to
	 * 792, so a 640x480 preview sends it.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = RelativeLayout.resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = RelativeLayout.resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);

		if (height > width) {
			swapDimensions = true;
		}

		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(width, height);

		if (camera == null)
			return;
		if (supportedPreviewSizes == null) {
			supportedPreviewSizes = camera.getParameters().getSupportedPreviewSizes();
		}

		if (supportedPreviewSizes != null) {
			Camera.Size currentSize = previewSize;
			previewSize = chooseBestPreviewSize(desiredWidth, desiredHeight, width, height, resolutionTolerance, getAvailablePreviewSizes());
			if (previewSize != null) {
				Log.v("FPhiWidget", "Calculated preview size (" + previewSize.width + "x" + previewSize.height + ")");
			}
			else {
				Log.e("FPhiWidget", "ERROR calculating preview size");
				setError(WidgetExceptionType.HardwareError, "ERROR calculating preview size");
			}

			if (currentSize == null && previewSize != null) {
				if (frontalFaceOnly) {
					int sw = Math.min(previewSize.width, previewSize.height);
					int w = Math.min(desiredWidth, desiredHeight);
					if (sw < w / 1.1f || sw > w * 1.1f) {
						Log.e("FPhiWidget", "Camera does not support " + w + "p");
						notifyEvent("AutoConfigure", "Resolution: " + previewSize.width + "x" + previewSize.height);
					}
				}

				restartExtraction();
			}
		}
	}

	/**
	 * Stores the video's size for drawing and requests a redraw.
	 */
	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		videoWidth = mediaPlayer.getVideoWidth();
		videoHeight = mediaPlayer.getVideoHeight();
		this.invalidate();
	}

	/**
	 * Down records the start of a possible swipe and returns false, so the view's own click
	 * handling still sees the gesture. Moves are measured in dp from the down point: the larger
	 * axis sets a direction once it passes 10 dp, and a swipe fires and tracking stops once it
	 * passes 30 dp. Example: dx of 40 dp with dy of 5 dp posts "Swipe//Right". After a swipe has
	 * fired the method returns true, so the up is consumed and no click follows.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int swipeDir = -1;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setContentDescription(" ");
				touchX = event.getX();
				touchY = event.getY();

				// Detect swipe
				swipeTracking = true;
				touchDownX = event.getX();
				touchDownY = event.getY();
				return false;

			case MotionEvent.ACTION_UP:
				setContentDescription(" "); //Resetear descripción

				touchX = event.getX();
				touchY = event.getY();
				// The lifted-on element becomes the focused one that drawOverlay frames and whose
				// description it places first.
				touchedElementId = findElementAt(touchX, touchY);
				break;

			case MotionEvent.ACTION_MOVE:
				touchX = event.getX();
				touchY = event.getY();

				// Detect swipe
				if (swipeTracking) {
					float dx = event.getX() - touchDownX;
					float dy = event.getY() - touchDownY;

					// With a density of 0 the distances stay in pixels.
					if (density != 0) {
						dx /= density;
						dy /= density;
					}

					// Directions are angles on screen axes: 0 right, 90 down (y grows downward),
					// 180 left, 270 up. -1 means no direction yet.
					int curr_dir = -1;
					if (Math.abs(dx) > Math.abs(dy)) {
						if (Math.abs(dx) > 10) {
							if (dx > 0) {
								curr_dir = 0;
							}
							else {
								curr_dir = 180;
							}
						}

						if (Math.abs(dx) > 30) {
							if (dx > 0 && curr_dir == 0) {
								swipeDir = 0;
							}
							else if (dx < 0 && curr_dir == 180) {
								swipeDir = 180;
							}
							swipeTracking = false;
						}
					}
					else {
						if (Math.abs(dy) > 10) {
							if (dy > 0) {
								curr_dir = 90;
							}
							else {
								curr_dir = 270;
							}
						}
						if (Math.abs(dy) > 30) {
							if (dy > 0 && curr_dir == 90) {
								swipeDir = 90;
							}
							else if (dy < 0 && curr_dir == 270) {
								swipeDir = 270;
							}
							swipeTracking = false;
						}
					}
				}
				break;
		}

		// A swipe has been detected
		if (swipeDir == 270) {
			notifyEvent("Swipe", "Up");
			graph.postMessage("Swipe//Up");
			return true;
		}
		else if (swipeDir == 90) {
			notifyEvent("Swipe", "Down");
			graph.postMessage("Swipe//Down");
			return true;
		}
		else if (swipeDir == 180) {
			notifyEvent("Swipe", "Left");
			graph.postMessage("Swipe//Left");
			return true;
		}
		else if (swipeDir == 0) {
			notifyEvent("Swipe", "Right");
			graph.postMessage("Swipe//Right");
			return true;
		}
		return !swipeTracking;
	}

	/**
	 * Plays the first video element whose layout the drawer can compute and whose resource
	 * resolves to a non-empty path, resetting the player before loading it. Load errors are only
	 * logged, but the method still returns, so later video elements are not tried. When no element
	 * qualifies, playback stops and the video surface is cleared to opaque white. elements must be
	 * non-null here.
	 */
	protected void playStateVideo() {
		for (HashMap<String, Object> e : elements) {
			String type = (String) e.get("type");
			if (type != null && type.equals("video")) {
				String ruleId = (String) e.get("id");
				if (drawer.getLayout(currentViewId, ruleId, type, 0, 0, "", new HashMap<String, Object>()) != null) {
					String videoPath = resourceManager.getVideoPath(resourceManager.getResourceId(currentViewId, ruleId, "value"));
					if (videoPath == null || videoPath.equals("")) {
						continue;
					}
					try {
						if (videoPlayer != null) {
							videoPlayer.reset();
							videoPlayer.setDataSource(videoPath);
							videoPlayer.prepare();
							videoPlayer.start();
							videoSurface.cleared = false;
						}
					}
					catch (IOException e1) {
						e1.printStackTrace();
					}
					catch (Exception e1) {
						e1.printStackTrace();
					}
					return;
				}
			}
		}

		videoPlayer.stop();
		videoSurface.clear(0xFFFFFFFF);
	}

	/**
	 * Extractor creation is skipped only while a QR-enabled flow is still in UCNothing. The
	 * extraction duration resets to 1000 ms; it is the divisor of the UCExtracting progress in
	 * drawOverlay.
	 */
	protected void restartExtraction() {
		if (!qrFlag || !currentState.equals("UCNothing")) {
			initExtractor();
		}

		extractionDurationMs = 1000;
	}

	protected void setDebug(boolean debugEnabled) {
		this.debugEnabled = debugEnabled;
	}

	/**
	 * Maps each of four fixed keys to an angle. Null or any other value clears the forced
	 * direction to -1.
	 */
	public void setForcedLivenessMoveDirection(String value) {
		if (value == null) {
			forcedMoveDirection = -1;
			return;
		}
		switch (value) {
			case "00c2a19eadbf3aae9db1a01139701b339be8355e":
				forcedMoveDirection = 0;
				break;
			case "3df8a652132e1dfd87295e0857c81d9746302f7b":
				forcedMoveDirection = 270;
				break;
			case "e03a0f26f903030a96448c8274ec322fd6778da5":
				forcedMoveDirection = 180;
				break;
			case "87ba806d78cdc001256dd99a936fec5f760500b5":
				forcedMoveDirection = 90;
				break;
			default:
				forcedMoveDirection = -1;
				break;
		}
	}

	/**
	 * Copies the configuration's flags. User tags are cut to the four-byte buffer, so a six-byte
	 * array keeps its first four bytes.
	 */
	protected void setMode(WidgetConfiguration config) {
		livenessMode = config.getLivenessMode();
		this.stabilizationMode = config.getStabilizationMode();
		this.qrFlag = config.getQRFlag();
		this.tutorialFlag = config.getTutorialFlag();

		byte[] data = config.getUserTags();
		System.arraycopy(data, 0, userTags, 0, Math.min(data.length, userTags.length));

		this.preferredCamera = config.getPreferredCamera();
	}

	/**
	 * -1 means unset, and drawOverlay then uses a fixed 2000 ms no-face timeout.
	 */
	public long stabilizationDelayMs = -1;
	public int stabilizeAttempts;
	public int moveAttempts;

	/**
	 * Null keeps the current value; text that is not an integer throws NumberFormatException from
	 * Integer.parseInt.
	 */
	public void setResolutionDesiredHeight(String value) {
		if (value == null)
			return;

		desiredHeight = Integer.parseInt(value);
	}

	/**
	 * Null keeps the current value; text that Float.parseFloat rejects throws
	 * NumberFormatException.
	 */
	public void setResolutionDesiredTolerance(String value) {
		if (value == null)
			return;

		resolutionTolerance = Float.parseFloat(value);
	}

	public void setResolutionDesiredWidth(String value) {
		if (value == null)
			return;

		desiredWidth = Integer.parseInt(value);
	}

	/**
	 * Configures the camera only once onMeasure has chosen previewSize; until then it just
	 * requests a layout. It builds one parameter object with the preview size, NV21 format, a
	 * picture size of the same aspect ratio and an optional flash mode, and applies rotation, the
	 * frame callback and the preview display directly. That parameter object reaches the camera
	 * only in the setParameters call made when the preview first starts, so while a preview is
	 * already running its settings are built but not applied.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera == null)
			return;

		Camera.Parameters cameraParams = camera.getParameters();
		int actualFormat = cameraParams.getPreviewFormat();

		if (previewSize != null) {
			//Asignar el tamaño valido
			cameraParams.setPreviewSize(previewSize.width, previewSize.height);

			if (actualFormat != ImageFormat.NV21) {
				cameraParams.setPreviewFormat(ImageFormat.NV21);
				Log.v("FPhiWidget", "Setting preview format to: " + ImageFormat.NV21 + " (was " + actualFormat + " before");
			}

			// Calcular el picturesize
			float previewRatio = (float) previewSize.width / previewSize.height;
			List<Camera.Size> pictureSizes = cameraParams.getSupportedPictureSizes();
			for (Camera.Size pictureSize : pictureSizes) {
				float pictureRatio = (float) pictureSize.width / pictureSize.height;
				if (Math.abs(pictureRatio - previewRatio) < 0.01f) {
					cameraParams.setPictureSize(pictureSize.width, pictureSize.height);
					break;
				}
			}

			// Rotacion de la camara
			int rotation = -1;
			// When force_camera_rotation is set it must be a quarter-turn count from 0 to 3, and
			// it replaces the computed orientation. Other numbers throw an AssertionError, and
			// text that is not a number throws NumberFormatException.
			String str = getConfiguration().getParam("force_camera_rotation");
			if (str != null) {
				rotation = Integer.parseInt(str);
				if (rotation < 0 || rotation > 3)
					throw new AssertionError("SetParam Error: \"" + str + "\" is not a valid value for \"force_camera_rotation\". Use 0, 1, 2 or 3 only");
			}
			if (rotation != -1) {
				cameraRotation = rotation;
				camera.setDisplayOrientation(rotation * 90);
			}
			else {
				cameraRotation = computeDisplayRotation(cameraId, camera);
			}

			// Rotar para cámara frontal
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, cameraInfo);
			// For a front camera the stored rotation is reversed, 1 becoming 3 and 3 becoming 1.
			// That value is what rotates face rectangles, sets the recording orientation hint and
			// reaches the drawer as camera_rotation.
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				cameraRotation = (4 - cameraRotation) % 4;
			}

			// Crear el callback de imagen
			camera.setPreviewCallback(createPreviewCallback());

			//Crear el preview
			try {
				camera.setPreviewDisplay(cameraView.getHolder());
			}
			catch (Exception ex) {
				// If the surface can't host the preview, a HardwareError ends the widget and the
				// preview is not started.
				ex.printStackTrace();
				setError(WidgetExceptionType.HardwareError, ex.getMessage());
				return;
			}

			// Flash is tried only when the preferred camera flag is false and the configuration
			// asks for flash.
			if (!preferredCamera && getConfiguration().isCameraFlash()) {
				String flashMode = chooseFlashMode(cameraParams);
				if (flashMode != null) {
					cameraParams.setFlashMode(flashMode);
				}
			}

			//-------------------------
			// Camera.startPreview
			//-------------------------
			if (!previewStarted) {
				// Start streaming
				Log.v("FPhiWidget", "Setting preview size (" + previewSize.width + "x" + previewSize.height + ")");
				camera.setParameters(cameraParams);
				camera.startPreview();
				previewStarted = true;
			}
		}

		this.requestLayout();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	/**
	 * Stops and releases the camera when the surface goes away. If any of these calls throws, the
	 * reference is still dropped and the preview marked stopped, so later code sees no camera.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			try {
				camera.stopPreview();
				camera.setPreviewCallback(null);
				camera.release();
				camera = null;
				previewStarted = false;
				surfaceHolder.removeCallback(this);
			}
			catch (Exception ex) {
				camera = null;
				previewStarted = false;
			}
		}
		else {
			previewStarted = false;
		}
	}

	/**
	 * The texture listener callbacks do nothing; the preview is shown through the SurfaceView
	 * holder.
	 */
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		return false;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	public long lastDetectionTime = -1;
	public long lastPreviewTime;
	private long firstFrameTime = -1;
	public long qrDetectedTime = -1;
	public long lastFaceSeenTime;
	public boolean faceNotDetectedWarning;
	public boolean stabilizationLostFlag;
	public boolean accessibilityEnabled = false;
	private boolean swipeTracking = false;
	private float touchDownX;
	private float touchDownY;
	private boolean swapDimensions;

	/**
	 * Stops the worker loop, replaces the camera SurfaceView with a new one registered for surface
	 * callbacks, and adds both children again, camera first and overlay second. Unless the state
	 * is still UCNothing, the current state is entered again so its elements and video come back.
	 */
	protected void recreateSurface(Context context) {
		requestStop();
		removeAllViews();

		cameraView = new SurfaceView(context);
		surfaceHolder = cameraView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		addViews();

		lastDrawTimeMs = System.currentTimeMillis();
		if (!currentState.equals("UCNothing")) {
			newState(this.currentStateObj, this.currentState);
		}
	}

	/**
	 * Stores the error for later retrieval and signals finish at once, so any error ends the
	 * widget.
	 */
	public void setError(WidgetExceptionType mException, String mExceptionString) {
		this.lastException = new WidgetException(mException, mExceptionString);
		if (finishListener != null) {
			finishListener.onFinish();
		}
	}

	/**
	 * Keeps at most MAX_RESULTS frames, and a frame with no extraction result is never added.
	 * Until the list is full every other frame is added; after that a new frame replaces the
	 * lowest-scoring one only if it scores higher and its score diagnostic is 0. Example: with a
	 * limit of 3 and scores 0.5, 0.7 and 0.6, a new 0.65 with diagnostic 0 replaces the 0.5.
	 */
	public void addResult(List<FrameData> resultList, FrameData newResult, int MAX_RESULTS) {
		if (newResult.getExtractionResult() == null) {
			Log.i("FPhiWidget", "Image NOT ADDED (No ExtractionResult");
			return;
		}
		if (resultList.size() < MAX_RESULTS) {
			resultList.add(newResult);
		}
		else {
			int minIndex = indexOfLowestScore(resultList);
			float minScore = resultList.get(minIndex).getExtractionResult().getFacialScore();
			if ((newResult.getExtractionResult().getFacialScore() > minScore)
					&& (newResult.getExtractionResult().getFacialScoreDiagnostic()) == 0) {
				resultList.set(minIndex, newResult);
			}
		}
	}

	/**
	 * Recording starts only if none is running and the encoder and muxer could be set up. The
	 * start time anchors every frame's presentation timestamp.
	 */
	public void beginRecording() {
		if (!recording && startRecording(getConfiguration().getVideoFilename())) {
			recording = true;
			recordingStartNanos = System.nanoTime();
			notifyEvent("Recording", "Start");
		}
	}

	/**
	 * Needs a filename, a chosen preview size and API 18 or later. Each failing step releases
	 * whatever exists and reports a RecordingError reason, so a false return leaves no encoder or
	 * muxer open. The bit rate is width × height × 15, which gives 13,824,000 bits per second at
	 * 1280x720, with 15 frames per second and a key frame every 5 seconds. The muxer track is
	 * added later, when writeVideoFrame sees the encoder's output format.
	 */
	private boolean startRecording(String recordingFilename) {
		if (recordingFilename == null)
			return false;

		if (previewSize == null) return false;

		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			notifyEvent("FeatureNotSupported", "Recording");
			return false;
		}

		encoderStarted = false;
		try {
			videoEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
		}
		catch (IOException e) {
			e.printStackTrace();
			releaseEncoder();

			notifyEvent("RecordingError", "MediaCodec not created");
			return false;
		}

		final int width = previewSize.width;
		final int height = previewSize.height;
		MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
		format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 15);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);

		try {
			videoEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		}
		catch (Exception e) {
			e.printStackTrace();
			releaseEncoder();

			notifyEvent("RecordingError", "MediaCodec not configured properly");
			return false;
		}

		try {
			videoEncoder.start();
			encoderStarted = true;
		}
		catch (Exception e) {
			e.printStackTrace();
			releaseEncoder();

			notifyEvent("RecordingError", "MediaCodec unable to start");
			return false;
		}

		encoderBufferInfo = new MediaCodec.BufferInfo();

		try {
			videoMuxer = new MediaMuxer(recordingFilename, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

			notifyEvent("RecordingFile", recordingFilename);
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
			releaseEncoder();
			releaseMuxer();

			notifyEvent("RecordingError", "InvalidFilename");
			return false;
		}
		catch (Exception e) {
			e.printStackTrace();
			releaseEncoder();
			releaseMuxer();

			notifyEvent("RecordingError", "MediaMuxer not created");
			return false;
		}

		videoTrackIndex = -1;
		muxerStarted = false;

		return true;
	}

	private boolean stringContains(String val, String strComp) {
		if (val.contains(strComp)) {
			return true;
		}
		return false;
	}

	public int cameraRotation;
	public long lastDrawTime;
	public long lastDrawTimeMs;
	public long extractionStartTime;
	public long extractionEndTime;
	public FrameData bestResult;

	public boolean recording = false;

	private MediaCodec videoEncoder;
	private MediaCodec.BufferInfo encoderBufferInfo;
	private MediaMuxer videoMuxer;
	private int videoTrackIndex;
	long recordingStartNanos = 0;
	private boolean encoderStarted = false;
	private boolean muxerStarted = false;

	/**
	 * Synchronized, so two callers never feed the encoder at once. A null array means end of
	 * stream, and timestamps are microseconds since recording began. If no input buffer is free
	 * right away, the frame is dropped.
	 */
	private synchronized void writeVideoFrame(byte[] data) {
		if (videoEncoder == null)
			return;

		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
			return;

		boolean eos = (data == null);

		ByteBuffer[] encoderInputBuffers = videoEncoder.getInputBuffers();
		int inputBufIndex = videoEncoder.dequeueInputBuffer(0);
		if (inputBufIndex >= 0) {
			ByteBuffer inputBuffer = encoderInputBuffers[inputBufIndex];
			long ptsUsec = (System.nanoTime() - recordingStartNanos) / 1000;
			((Buffer) inputBuffer).clear();

			// The NV21 frame is copied as the luma plane, then the single byte at lumaLength + 1,
			// then the chroma bytes from lumaLength on, one short of their full length. For
			// 640x480, 460,800 bytes split into 307,200 luma and 76,800 per chroma plane, and
			// 307,200 + 1 + 153,599 bytes are copied.
			if (eos == false) {
				int lumaLength = ((data.length * 4) / 6);
				int chromaPlaneLength = data.length / 6;
				inputBuffer.put(data, 0, lumaLength); // Insertamos los primeros 2/3 de la imagen
				System.nanoTime();
				inputBuffer.put(data, lumaLength + 1, 1);
				inputBuffer.put(data, lumaLength, (chromaPlaneLength * 2) - 1);
				videoEncoder.queueInputBuffer(inputBufIndex, 0, data.length, ptsUsec, 0);
			}
			else videoEncoder.queueInputBuffer(inputBufIndex, 0, 0, ptsUsec, MediaCodec.BUFFER_FLAG_END_OF_STREAM);

			// Drains the output with a zero timeout. The first output-format change adds the
			// track, sets the orientation hint from cameraRotation (quarter turns times 90
			// degrees) and starts the muxer; buffers that arrive before that are released
			// unwritten. The loop goes on while buffers keep coming out and, at end of stream,
			// keeps polling until a buffer carries the end-of-stream flag.
			int encoderStatus = videoEncoder.dequeueOutputBuffer(encoderBufferInfo, 0);
			ByteBuffer[] encoderOutputBuffers = videoEncoder.getOutputBuffers();
			for (; ; ) {
				if (encoderStatus >= 0) {
					if (muxerStarted) {
						ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];

						byte[] out = new byte[encoderBufferInfo.size];
						encodedData.get(out);

						if (encoderBufferInfo.size != 0) {
							videoMuxer.writeSampleData(videoTrackIndex, encodedData, encoderBufferInfo);
						}
					}

					videoEncoder.releaseOutputBuffer(encoderStatus, false);

					if ((encoderBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
						break;
					}
				}
				else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
					videoEncoder.getOutputBuffers();
				}
				else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					MediaFormat newFormat = videoEncoder.getOutputFormat();

					videoTrackIndex = videoMuxer.addTrack(newFormat);
					videoMuxer.setOrientationHint(cameraRotation * 90);
					videoMuxer.start();

					muxerStarted = true;
				}

				encoderStatus = videoEncoder.dequeueOutputBuffer(encoderBufferInfo, 0);
				encoderOutputBuffers = videoEncoder.getOutputBuffers();
				if (encoderStatus >= 0)
					continue;
				if (eos)
					continue;
				break;
			}
		}
	}

	public FrameData extractionResult;

	/**
	 * Stops the encoder only if it started and releases it only when present, so it can follow any
	 * partial setup in startRecording or run twice in a row.
	 */
	private void releaseEncoder() {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
			return;

		if (videoEncoder != null) {
			if (encoderStarted) {
				videoEncoder.stop();
			}

			videoEncoder.release();
			videoEncoder = null;
		}
	}

	/**
	 * A muxer is stopped only after a format change has started it; one that never got a track is
	 * only released.
	 */
	private void releaseMuxer() {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
			return;

		if (videoMuxer != null) {
			if (muxerStarted) {
				videoMuxer.stop();
			}

			videoMuxer.release();
			videoMuxer = null;
		}
	}

	public void releaseResources() {
		resourceManager.cleanup();
		resourceManager = null;
	}

	/**
	 * Rotates a rectangle by quarter turns inside a parent of the given unrotated size. Example:
	 * in a 640x480 parent, the rectangle 100,50,200,150 at rotation 1 becomes 330,100,430,200.
	 * Rotation 2 flips both axes, 3 turns the other way, and values outside 0 to 3 return the
	 * rectangle unchanged.
	 */
	public Rect rotateRect(Rect rect, Rect parentSize, int rotation) {
		switch (rotation) {
			case 0:
				return rect;
			case 1:
				return new Rect(parentSize.height() - rect.bottom, rect.left, parentSize.height() - rect.top, rect.right);
			case 2:
				return new Rect(parentSize.width() - rect.right, parentSize.height() - rect.bottom, parentSize.width() - rect.left, parentSize.height() - rect.top);
			case 3:
				return new Rect(rect.top, parentSize.width() - rect.right, rect.bottom, parentSize.width() - rect.left);
			default:
				return rect;
		}
	}

	/**
	 * For each frame it stamps lastPreviewTime, even for null data, and drops frames while a state
	 * is changing. It then updates the camera rate, records the frame if a recording is running,
	 * and hands the frame to the graph. The rate is frames over a window of more than 500 ms: 16
	 * frames in 520 ms give about 30.8 fps, and the counter restarts at 1 to count the current
	 * frame.
	 */
	private Camera.PreviewCallback createPreviewCallback() throws WidgetException {
		final FPhiWidgetView view = this;
		return new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] byteData, Camera camera) {
				lastPreviewTime = System.currentTimeMillis();
				if (byteData == null) {
					return;
				}

				if (stateChanging) {
					return;
				}

				cameraFrameCount++;
				{
					long now = lastPreviewTime;
					long ms = now - cameraFpsWindowStart;
					if (ms > 500) {
						float sec = ms / 1000.0f;
						cameraFps = (float) cameraFrameCount / sec;
						cameraFrameCount = 1;
						cameraFpsWindowStart = now;
					}
				}

				if (recording) {
					writeVideoFrame(byteData);
				}

				// firstFrameTime is assigned only here, so metering and focus are set once per
				// view, not once per attached camera.
				if (firstFrameTime < 0) {
					firstFrameTime = lastPreviewTime;

					// Mirar el autofoco
					configureMetering();

					configureFocusMode();
				}

				graph.dispatchNewFrame(view, byteData, camera);
			}
		};
	}

	private WidgetOverlayView overlayView;
	private SurfaceView cameraView;

	/**
	 * The context must implement FPhiWidgetAndroid, because it becomes the finish listener. A
	 * failure while creating the video player is only logged and leaves the player unset. The QR
	 * validator and event listener classes are created by reflection from configured names; empty
	 * names are skipped and lookup or construction errors are only logged. The graph is created
	 * last and receives this view.
	 */
	protected FPhiWidgetView(Context context, int displayRotation, Bundle configuration, ContentResolver contentResolver, int networkmode, final WidgetResourceManager resourceManager, FPhiWidgetDrawerAbstract drawer) throws ExtractorException {
		super(context, configuration);

		finishListener = (FPhiWidgetAndroid) context;

		try {
			videoSurface = new FPhiSurface(1024, 1024);

			videoPlayer = new MediaPlayer();
			videoPlayer.setSurface(videoSurface.getSurface());
			videoPlayer.setOnCompletionListener(this);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		startTimeMs = System.currentTimeMillis();

		extractionResult = null;

		// Init qrValidator
		String qrClassName = getConfiguration().getIFPhiWidgetQR_classname();
		if (qrClassName != null) {
			try {
				if (!qrClassName.equals("")) {
					Class<?> classType = Class.forName(qrClassName);
					qrValidator = (IFPhiWidgetQR) classType.newInstance();
				}
			}
			catch (ClassNotFoundException e) {
				Log.e("FPhiWidget", "ClassNotFoundException " + qrClassName);
			}
			catch (InstantiationException e) {
				Log.e("FPhiWidget", "InstantiationException. Your qrValidator class must implement interface IFPhiWidgetQR and protected nonargs constructor.");
			}
			catch (IllegalAccessException e) {
				Log.e("FPhiWidget", "IllegalAccessException instantiating class " + qrClassName);
			}
		}

		// Init eventListener
		String eventListenerClassName = getConfiguration().getIFPhiWidgetEventListener_classname();
		if (eventListenerClassName != null) {
			try {
				if (!eventListenerClassName.equals("")) {
					Class<?> classType = Class.forName(eventListenerClassName);
					eventListener = (IFPhiWidgetEventListener) classType.newInstance();
				}
			}
			catch (ClassNotFoundException e) {
				Log.e("FPhiWidget", "ClassNotFoundException " + eventListenerClassName);
			}
			catch (InstantiationException e) {
				Log.e("FPhiWidget", "InstantiationException. Your event listener class must implement interface IFPhiWidgetEventListener.");
			}
			catch (IllegalAccessException e) {
				Log.e("FPhiWidget", "IllegalAccessException instantiating class " + eventListenerClassName);
			}
		}

		// Init moveTimer
		moveTimer = new LivenessTimer();
		moveTimer.setValues(moveTimerDuration, moveTimerCount);
		moveTimer.reset();

		// Init stabilizeTimer
		stabilizeTimer = new LivenessTimer();
		stabilizeTimer.setValues(stabilizeTimerDuration, stabilizeTimerCount);
		stabilizeTimer.reset();

		// Metrics
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		density = displayMetrics.density;

		// Layout
		this.resourceManager = resourceManager;
		this.drawer = drawer;
		this.swapDimensions = false;

		this.contentResolver = contentResolver;
		this.displayRotation = displayRotation;
		this.setOnTouchListener(this);
		this.setOnClickListener(this);

		results = new ArrayList<FrameData>(30);
		bestResult = null;

		framePaint = new Paint();
		debugPaint = new TextPaint();
		debugPaint.setAntiAlias(true);

		cameraView = new SurfaceView(context);
		overlayView = new WidgetOverlayView(context, this);

		// Hardware layers are used above API 21 and software layers at 21 and below.
		if (Build.VERSION.SDK_INT > 21)
			overlayView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		else
			overlayView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		this.setGravity(Gravity.CENTER);

		addViews();

		surfaceHolder = cameraView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		this.warningState = 0;

		graph = new FPhiWidgetGraph(context, networkmode, this);
	}

	/**
	 * The overlay is added after the camera view, so it draws on top of it.
	 */
	private void addViews() {
		// Camera
		this.addView(cameraView);

		// Overlay
		this.addView(overlayView);
	}

	/**
	 * Returns 0 for an empty list, and on equal scores it keeps the first index.
	 */
	private int indexOfLowestScore(List<FrameData> list) {
		int minIndex = 0;
		float minScore = Float.MAX_VALUE;
		for (int Y = 0; Y < list.size(); Y++) {
			float score = list.get(Y).getExtractionResult().getFacialScore();
			if (score < minScore) {
				minIndex = Y;
				minScore = score;
			}
		}
		return minIndex;
	}

	private void reportBadConfiguration() {
		setError(WidgetExceptionType.BadConfiguration, "");
	}

	/**
	 * Reads a raw resource from this package as UTF-8 text, Base64-decodes it, and keeps the
	 * result only if its String.hashCode equals a fixed constant. A read error, charset error or
	 * hash mismatch reports BadConfiguration through setError and returns null.
	 */
	private String readConfigResource() {
		int resourceId = getContext().getResources().getIdentifier("e", "raw", getContext().getPackageName());
		InputStream stream = getContext().getResources().openRawResource(resourceId);
		if (stream == null) {
			reportBadConfiguration();
			return null;
		}

		char[] buffer = new char[1024];
		StringBuilder str = new StringBuilder();
		try {
			Reader reader = new InputStreamReader(stream, "UTF-8");
			while (true) {
				int read = reader.read(buffer, 0, 1024);
				if (read <= 0) {
					break;
				}
				str.append(buffer, 0, read);
			}
		}
		catch (UnsupportedEncodingException e) {
			reportBadConfiguration();
			return null;
		}
		catch (IOException e) {
			reportBadConfiguration();
			return null;
		}

		String decoded;
		try {
			decoded = new String(Base64.decode(str.toString(), Base64.DEFAULT), "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			reportBadConfiguration();
			return null;
		}

		// Descartar el contenido si el hash no coincide
		if (decoded.hashCode() != -1245457586) {
			reportBadConfiguration();
			return null;
		}
		return decoded;
	}

	// Cada línea: condiciones "CLAVE:valor" separadas por ';'
	private int matchesDeviceConfig() {
		// A line matches when every value is a substring of the device property its key selects,
		// and an unknown key fails the line. The method returns 1 at the first matching line and 0
		// when none match. Missing or empty text also returns 0, after reporting BadConfiguration.
		// Example: "MO:abc;BR:xyz" matches when the model contains abc and the brand contains xyz.
		if (configText == null || configText.isEmpty()) {
			reportBadConfiguration();
			return 0;
		}

		String[] lines = configText.split(Pattern.quote("\n"));
		int matched = 0;
		for (String line : lines) {
			String[] conditions = line.split(Pattern.quote(";"));
			boolean lineMatches = true;
			for (String condition : conditions) {
				String[] keyValue = condition.split(Pattern.quote(":"));
				String key = keyValue[0];
				String value = keyValue[1];
				boolean match;
				if (isBrandKey(key)) {
					match = stringContains(deviceBrand, value);
				}
				else if (isDeviceKey(key)) {
					match = stringContains(deviceName, value);
				}
				else if (isFingerprintKey(key)) {
					match = stringContains(buildFingerprint, value);
				}
				else if (isHardwareKey(key)) {
					match = stringContains(deviceHardware, value);
				}
				else if (isModelKey(key)) {
					match = stringContains(deviceModel, value);
				}
				else if (isManufacturerKey(key)) {
					match = stringContains(deviceManufacturer, value);
				}
				else if (isHostKey(key)) {
					match = stringContains(buildHost, value);
				}
				else if (isProductKey(key)) {
					match = stringContains(deviceProduct, value);
				}
				else {
					match = false;
				}

				lineMatches = lineMatches && match;
				if (!lineMatches) {
					break;
				}
			}

			matched = (matched != 0 || lineMatches) ? 1 : 0;
			if (matched != 0) {
				return matched;
			}
		}
		return matched;
	}

	/**
	 * Keys are recognised by their first two characters only: BR, DE, FI, HA, MO, MA, HO and PR
	 * select brand, device, fingerprint, hardware, model, manufacturer, host and product. MO and
	 * MA differ only in the second letter.
	 */
	private boolean isBrandKey(String key) {
		return key.charAt(0) == 'B' && key.charAt(1) == 'R';
	}

	private boolean isDeviceKey(String key) {
		return key.charAt(0) == 'D' && key.charAt(1) == 'E';
	}

	private boolean isFingerprintKey(String key) {
		return key.charAt(0) == 'F' && key.charAt(1) == 'I';
	}

	private boolean isHardwareKey(String key) {
		return key.charAt(0) == 'H' && key.charAt(1) == 'A';
	}

	private boolean isModelKey(String key) {
		return key.charAt(0) == 'M' && key.charAt(1) == 'O';
	}

	private boolean isManufacturerKey(String key) {
		return key.charAt(0) == 'M' && key.charAt(1) == 'A';
	}

	private boolean isHostKey(String key) {
		return key.charAt(0) == 'H' && key.charAt(1) == 'O';
	}

	private boolean isProductKey(String key) {
		return key.charAt(0) == 'P' && key.charAt(1) == 'R';
	}

	/**
	 * Each event runs the listener on a new thread of its own, so events may arrive out of order
	 * and the listener must tolerate concurrent calls. The timestamp is the last draw time, taken
	 * before the thread starts, not the moment of the event.
	 */
	public void notifyEvent(final String eventDescription, final String eventParam) {
		if (eventListener != null) {
			final long eventTimeMs = lastDrawTimeMs;
			Thread th = new Thread(new Runnable() {
				@Override
				public void run() {
					eventListener.onEvent(eventTimeMs, eventDescription, eventParam);
				}
			});
			th.start();
		}
	}

	/**
	 * Skips null or empty messages and messages the text already contains, and ends each added one
	 * with ". ". Example: "" plus "Hold still" gives "Hold still. ", and adding "Hold still" again
	 * changes nothing.
	 */
	private String appendMessage(String message, String prev) {
		if (message == null) return prev;
		if (message.isEmpty()) return prev;
		if (prev.contains(message)) return prev;
		return prev + message + ". ";
	}

	/**
	 * Returns true when any enabled service's class name contains serviceName, or, with a null
	 * serviceName, when any service is enabled at all.
	 */
	private boolean isAccessibilityServiceEnabled(Context context, String serviceName) {
		AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
		List<AccessibilityServiceInfo> activeServices = manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
		for (AccessibilityServiceInfo service : activeServices) {
			ServiceInfo serviceInfo = service.getResolveInfo().serviceInfo;
			if (serviceName == null)
				return true;
			else if (serviceInfo.name.contains(serviceName))
				return true;
		}
		return false;
	}

	private String touchedElementId = null;

	private float touchY;
	private float touchX;

	/**
	 * Searches from the last element to the first, so elements later in the list win overlaps.
	 * Rectangles come from the "layout" entries that drawOverlay stores, so nothing is found
	 * before the first draw. Elements under 5 dp on either side are skipped, and smaller ones have
	 * their hit area padded out to 48 dp. Example at density 2: a 40 by 200 px element gains 28 px
	 * on each side horizontally and none vertically.
	 */
	private String findElementAt(float x, float y) {
		float minTouchSize = dpToPx(48.0f); //Tamaño mínimo del área de interacción
		float minElementSize = dpToPx(5.0f); //Si el elemento es muy pequeño se ignora.

		List<HashMap<String, Object>> pEnts = elements;
		if (pEnts == null)
			return null;

		for (int Z = pEnts.size() - 1; Z >= 0; Z--) {
			RectF pRect = (RectF) elements.get(Z).get("layout");
			if (pRect == null)
				continue;
			if (pRect.width() < minElementSize)
				continue;
			if (pRect.height() < minElementSize)
				continue;

			float wpad = Math.max(minTouchSize - pRect.width(), 0) / 2.0f;
			float hpad = Math.max(minTouchSize - pRect.height(), 0) / 2.0f;
			if (x >= pRect.left - wpad && x < pRect.right + wpad)
				if (y >= pRect.top - hpad && y < pRect.bottom + hpad) {
					return (String) elements.get(Z).get("id");
				}
		}

		return null;
	}

	private float density;

	/**
	 * Keeps sizes whose short side is from 320 to 1080. The library picks the best one against the
	 * view size, the desired size (640x480 when either side is zero or less) and the tolerance,
	 * and the answer is mapped back to the camera size with the same width and height. With no
	 * exact match the result is null, which onMeasure reports as a HardwareError.
	 */
	private Camera.Size chooseBestPreviewSize(int desiredWidth, int desiredHeight, int maxWidth, int maxHeight, float tolerance, List<Camera.Size> sizes) {
		Rectangle bestRes;
		Rectangle desiredRes = new Rectangle(0, 0, desiredWidth, desiredHeight);
		Rectangle availableRes = new Rectangle(0, 0, maxWidth, maxHeight);

		List<Rectangle> availablePreviewSizes = new ArrayList<Rectangle>();
		for (Camera.Size s : sizes) {
			int shortSide = Math.min(s.width, s.height);
			if (shortSide < 320) continue;
			if (shortSide > 1080) continue;
			availablePreviewSizes.add(new Rectangle(0, 0, s.width, s.height));
		}

		if (desiredRes.width <= 0 || desiredRes.height <= 0) {
			desiredRes.width = 640;
			desiredRes.height = 480;
		}

		bestRes = ExtractorConfigurationManager.getBestResolution(availablePreviewSizes, availableRes, desiredRes, tolerance, 320, 1080);

		Camera.Size result = null;
		Camera.Parameters p = camera.getParameters();
		if (p == null)
			return null;
		for (Camera.Size size : sizes) {
			if ((bestRes.width == size.width) && (bestRes.height == size.height)) {
				result = size;
				break;
			}
		}

		return result;
	}

	/**
	 * Prefers torch, then on, then auto. With none of them supported, or no flash list at all, it
	 * sends a FeatureNotSupported event and returns null, so no flash mode is set.
	 */
	private String chooseFlashMode(Camera.Parameters params) {
		List<String> supportedFlashModes = params.getSupportedFlashModes();
		if (supportedFlashModes == null) {
			supportedFlashModes = new ArrayList<String>();
		}
		if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
			return Camera.Parameters.FLASH_MODE_TORCH;
		}
		else if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
			return Camera.Parameters.FLASH_MODE_ON;
		}
		else if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
			return Camera.Parameters.FLASH_MODE_AUTO;
		}

		notifyEvent("FeatureNotSupported", "Camera Flash");
		Log.w("FPhiWidget", "Camera flash not supported");
		return null;
	}

	/**
	 * Sets extraction to authentication with the liveness tag off and low quality and precision
	 * settings. The region of interest is roiRect when set; otherwise the drawer's expected face
	 * region for the preview size is rotated by cameraRotation and passed as left, top, width and
	 * height. One raw template is requested, compressed as the caller asks.
	 */
	public ExtractionOptions buildExtractionOptions(WidgetLivenessMode livenessMode, byte[] userTags, boolean compressed, Camera.Size previewSize) {
		ExtractionOptions result = new ExtractionOptions();

		try {
			result.setExtractionMode(ExtractionMode.Authenticate);
			result.setLivenessTag(0); //Deshabilitado
			result.setImageQualityFilter(ImageQualityFilter.Low);
			result.setLivenessDetectionPrecision(LivenessDetectionPrecision.Low);
		}
		catch (ExtractorException ex) {
			ex.printStackTrace();
		}

		result.setUserTags(userTags);
		result.setSmartROI(true);
		result.setSmartMinIOD(true);
		result.setFrontalFaceDetectorOnly(frontalFaceOnly);

		Rect faceRect = roiRect;
		if (faceRect == null) {
			faceRect = drawer.getExpectedFaceRegion(previewSize.width, previewSize.height);

			faceRect = rotateRect(faceRect, new Rect(0, 0, previewSize.width, previewSize.height), cameraRotation);
		}

		result.setROI(new Rectangle(faceRect.left, faceRect.top, faceRect.width(), faceRect.height()));
		result.setRawTemplates(1);
		result.setRawTemplatesCompressed(compressed);

		return result;
	}

	public Rect roiRect = null;
	public Rect faceBox = new Rect();
	public Point leftEyePoint = new Point();
	public Point rightEyePoint = new Point();

	/**
	 * Scales by the width ratio alone and applies it to both axes: 480 wide to 1080 wide gives
	 * 2.25, and heights use the same factor.
	 */
	protected Rect scaleRect(Rect rect, Rect parentSize, Rect destinationSize) {
		float scale = (float) destinationSize.width() / (float) parentSize.width();

		return new Rect((int) (rect.left * scale), (int) (rect.top * scale), (int) (rect.right * scale), (int) (rect.bottom * scale));
	}

	/**
	 * Flips horizontally inside the parent: in a 1080-wide parent, left 100 and right 300 become
	 * 780 and 980, and top and bottom stay.
	 */
	protected Rect mirrorRect(Rect rect, Rect parentSize) {
		return new Rect(parentSize.width() - rect.right, rect.top, parentSize.width() - rect.right + rect.width(), rect.bottom);
	}

	/**
	 * Maps a rectangle from frame coordinates to this view. It rotates the rectangle by
	 * cameraRotation and rotates the frame rectangle the same way, so a quarter turn swaps its
	 * width and height. It then scales to the camera view, mirrors horizontally and offsets by the
	 * camera view's position. The mirror is applied for every camera.
	 */
	public Rect mapRectToView(Rect rect, Rect frameSize, int cameraRotation) {
		Rect scaledRect;
		Rect rotatedRect;
		Rect panelFaceRect;

		rotatedRect = rotateRect(rect, frameSize, cameraRotation);

		Rect sourceSize = rotateRect(frameSize, frameSize, cameraRotation);
		Rect destinationSize = new Rect(0, 0, cameraView.getWidth(), cameraView.getHeight());

		scaledRect = scaleRect(rotatedRect, sourceSize, destinationSize);

		panelFaceRect = mirrorRect(scaledRect, destinationSize);

		panelFaceRect.left += cameraView.getLeft();
		panelFaceRect.top += cameraView.getTop();
		panelFaceRect.right += cameraView.getLeft();
		panelFaceRect.bottom += cameraView.getTop();

		return panelFaceRect;
	}

	/**
	 * Maps a 2 by 2 box around the point through the rectangle path and returns its centre.
	 */
	public Point mapPointToView(Point point, Rect frameSize, int cameraRotation) {
		Rect r = mapRectToView(new Rect(point.x - 1, point.y - 1, point.x + 1, point.y + 1), frameSize, cameraRotation);

		return new Point(r.centerX(), r.centerY());
	}

	public int lastIndex = -1;

	/**
	 * An in-place selection sort by descending facial score, using n - 1 passes and O(n²)
	 * comparisons; equal scores may change their relative order.
	 */
	public void sortByScoreDesc(List<FrameData> resultList) {
		int n = resultList.size();
		for (int i = 0; i < n - 1; i++) {
			float maxScore = -Float.MAX_VALUE;
			int maxj = 0;
			for (int j = i; j < n; j++) {
				float score = resultList.get(j).getExtractionResult().getFacialScore();
				if (score > maxScore) {
					maxScore = score;
					maxj = j;
				}
			}

			FrameData t = resultList.get(maxj);
			resultList.set(maxj, resultList.get(i));
			resultList.set(i, t);
		}
	}

	/**
	 * Picks the item with the lowest score diagnostic and stops at the first one with 0; on a tie
	 * the earlier item stays. An empty list leaves bestResult as it was.
	 */
	public void selectBestResult(List<FrameData> resultList) {
		int minDiag = Integer.MAX_VALUE;
		for (FrameData item : resultList) {
			int itemDiag = item.getExtractionResult().getFacialScoreDiagnostic();
			if (itemDiag < minDiag) {
				bestResult = item;
				minDiag = itemDiag;
				if (itemDiag == 0) break; // Good result
			}
		}
	}

	/**
	 * Runs for each overlay draw. It updates the canvas rate, picks the state and elements to
	 * draw, sets the warning level, builds the parameter map the drawer reads, then lays out and
	 * draws each element. Afterwards it sets the accessibility description and focus frame and
	 * finally adds debug text. While a state change is running it draws the previous state.
	 */
	protected void drawOverlay(Canvas canvas) {
		drawCount++;
		long previousDrawTimeMs = lastDrawTimeMs;
		lastDrawTimeMs = System.currentTimeMillis();

		canvasFrameCount++;
		{
			long now = lastDrawTimeMs;
			long ms = now - canvasFpsWindowStart;
			if (ms > 500) {
				float sec = ms / 1000.0f;
				canvasFps = (float) canvasFrameCount / sec;
				canvasFrameCount = 1;
				canvasFpsWindowStart = now;
			}
		}

		String targetState = currentState;
		List<HashMap<String, Object>> targetElements = elements;
		String targetViewId = this.currentViewId;

		if (stateChanging) {
			targetState = previousState;
			targetElements = previousElements;
		}

		// The no-face timeout is 2.2 times the stabilization delay with a 500 ms floor, or 2000 ms
		// when no delay is set: 1000 ms gives 2200 ms and 200 ms gives 500 ms.
		long noFaceTimeout = stabilizationDelayMs != -1 ? Math.max((long) (stabilizationDelayMs * 2.2f), 500) : 2000;

		previousWarningLevel = faceWarningLevel;
		faceWarningLevel = "Normal";

		// warningState latches: a value is chosen only while it is 0. No face detected takes
		// priority (1), then lost stabilization (2), then any other cause (3). It returns to 0 as
		// soon as a face has been seen within the timeout.
		if (lastDrawTimeMs - lastFaceSeenTime > noFaceTimeout) {
			if (faceNotDetectedWarning) {
				if (warningState == 0) {
					warningState = 1;
				}
			}
			else if (stabilizationLostFlag) {
				if (warningState == 0) {
					warningState = 2;
				}
			}
			else {
				if (warningState == 0) {
					warningState = 3;
				}
			}
		}
		else {
			warningState = 0;
		}

		// The warning level rises only in the extraction and stabilization states, and only with a
		// region of interest set. Error events fire on the frame where the level leaves Normal,
		// not on every frame.
		if (targetState.equals("UCExtracting") || targetState.equals("UCLivenessMoveStabilizing")) {
			if (warningState != 0) {
				stabilizedStatus = 0;
				if (roiRect != null) {
					faceWarningLevel = "Warning";
					if (previousWarningLevel.equals("Normal")) {
						if (targetState.equals("UCExtracting")) {
							notifyEvent("ExtractionError", "NoFaceDetected");
						}
						else if ( targetState.equals("UCLivenessMoveStabilizing")) {
							notifyEvent("StabilizationError", "NoFaceDetected");
						}
					}
				}
			}
		}
		else if (targetState.equals("UCQR")) {
			// When qrRequired is false, the warning level stays raised for the first second after
			// qrStateStartTime, with a QRError event on its first frame.
			if (!qrRequired) {
				if ((lastDrawTimeMs - qrStateStartTime) / 1000.0f < 1.0f) {
					faceWarningLevel = "Warning";
					if (previousWarningLevel.equals("Normal")) {
						notifyEvent("QRError", "InvalidQR");
					}
				}
			}
		}

		float elapsed = (lastDrawTimeMs - startTimeMs) / 1000.0f;
		float stateElapsed = (lastDrawTimeMs - stateStartTime) / 1000.0f;

		HashMap<String, Object> viewParams = new HashMap<String, Object>();

		{
			viewParams.put("state", targetState);
			viewParams.put("statePrev", previousState);
			viewParams.put("debug", debugEnabled);
			if (previewSize != null) {
				viewParams.put("width", previewSize.width);
				viewParams.put("height", previewSize.height);
			}

			RectF focusedRect;
			if (targetElements != null) {
				viewParams.put("progress", 0.0f);
				viewParams.put("player", videoSurface);
				viewParams.put("eyesYLevel", eyesYLevel);
				if (qrFlag) {
					if (qrDetectedTime < 0) {
						viewParams.put("qr_detected", -1.0f);
					}
					else {
						float qrseconds = (lastDrawTimeMs - qrDetectedTime) / 1000.0f;
						viewParams.put("qr_detected", qrseconds);
					}
				}

				if (stabilizationMode) {
					viewParams.put("liveness_move_last_result", lastMoveResult);
					viewParams.put("liveness_move_attempts", moveAttempts + stabilizeAttempts);
				}

				switch (targetState) {
					case "UCExtracting":
						if (faceWarningLevel.equals("Normal")) {
							// Progress advances only while extracting with no warning, by the time
							// since the previous draw, so a warning pauses it. Example: 600 ms
							// accumulated over a 1000 ms duration gives 0.6, and the value is
							// clamped to 0..1.
							if (extracting) {
								extractionElapsedMs += System.currentTimeMillis() - previousDrawTimeMs;
							}
						}
						viewParams.put("progress", clamp01((float) extractionElapsedMs / (float) extractionDurationMs));
						viewParams.put("extractionDuration", extractionDurationMs / 1000.0f);
						viewParams.put("showWarningState", warningState);
						break;
					case "UCShowResults":
					case "UCWizardCompleted":
						// The template score is used as the progress; an extractor exception
						// leaves the progress at 0.
						try {
							viewParams.put("progress", extractionResult.getExtractionResult().getTemplateInfo().getTemplateScore());
						}
						catch (ExtractorException e) {
						}
						break;
					case "UCLivenessMoveDetecting":
						viewParams.put("liveness_move_direction", livenessMoveDirection);
						break;
					case "UCWaitingEyeDetection":
						if (eyeDetectionStartTime >= 0) {
							float eyeSec = (lastDrawTimeMs - eyeDetectionStartTime) / 1000.0f;
							viewParams.put("clockEyeDetectionDetected", eyeSec); // No mostrar nada si está a -1
						}
						break;
					case "UCLivenessMoveStabilized":
					case "UCLivenessMoveStabilizing":
						viewParams.put("faceStabilizedStatus", stabilizedStatus);
						viewParams.put("facePitch", facePitch);
						viewParams.put("faceYaw", faceYaw);
						viewParams.put("leftEye", leftEyePoint);
						viewParams.put("rightEye", rightEyePoint);
						viewParams.put("faceRect", faceBox);
						break;
				}

				String allText = "";
				String focusedText = "";
				focusedRect = null;
				// Each computed layout is stored back into its element map under "layout", where
				// findElementAt hit-tests it. Elements for which the drawer returns no layout are
				// skipped.
				for (int Y = 0; Y < targetElements.size(); Y++) {
					String elementTarget = (String) targetElements.get(Y).get("id");
					String elementType = (String) targetElements.get(Y).get("type");
					RectF eRect = drawer.getLayout(targetViewId, elementTarget, elementType, elapsed, stateElapsed, faceWarningLevel, viewParams);
					{
						if (eRect == null)
							continue;

						eRect = adjustLayout(targetViewId, elementTarget, eRect);
						targetElements.get(Y).put("layout", eRect);

						boolean isValidMode = true;
						// A "mode" entry such as "Normal|Warning" limits drawing to those warning
						// levels; an element without one always draws.
						String aMode = (String) targetElements.get(Y).get("mode");
						if (aMode != null) {
							isValidMode = false;
							String[] aModes = aMode.split("\\|");
							for (String myModeIndividual : aModes) {
								if (myModeIndividual.equals(faceWarningLevel)) {
									isValidMode = true;
									break;
								}
							}
						}

						if (isValidMode) {
							String elementId = (String) targetElements.get(Y).get("id");

							drawer.draw(canvas, eRect, targetViewId, elementId, (String) targetElements.get(Y).get("type"), elapsed, stateElapsed, faceWarningLevel, viewParams);

							if (elementId != null) {
								if (elementId.equals(touchedElementId)) {
									focusedText = appendMessage(drawer.getContentDescriptor(true, targetViewId, elementId, (String) targetElements.get(Y).get("type"), elapsed, stateElapsed, faceWarningLevel, viewParams), focusedText);
									focusedRect = eRect;
								}
								else {
									allText = appendMessage(drawer.getContentDescriptor(false, targetViewId, elementId, (String) targetElements.get(Y).get("type"), elapsed, stateElapsed, faceWarningLevel, viewParams), allText);
								}
							}
						}
					}
				}

				// The touched element's description wins: when present it replaces the joined
				// descriptions of all the others.
				if (!focusedText.isEmpty()) {
					setContentDescription(focusedText);
				}
				else if (!allText.isEmpty()) {
					setContentDescription(allText);
				}

				// With an empty element list, or no list at all, the drawer is asked to draw the
				// whole canvas with null ids.
				if (targetElements.size() == 0) {
					RectF eParams = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
					drawer.draw(canvas, eParams, null, null, null, elapsed, stateElapsed, faceWarningLevel, viewParams);
				}
			}
			else {
				RectF eParams = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
				drawer.draw(canvas, eParams, null, null, null, elapsed, stateElapsed, faceWarningLevel, viewParams);
				focusedRect = null;
			}

			// With TalkBack on, the touched element gets a rounded green frame 3 dp wide.
			if (accessibilityEnabled && focusedRect != null) {
				Paint framePaint = new Paint();
				framePaint.setColor(Color.argb(255, 0, 196, 0));
				framePaint.setStrokeWidth(dpToPx(3));
				framePaint.setStrokeCap(Paint.Cap.ROUND);
				framePaint.setStyle(Paint.Style.STROKE);
				float R = 3;
				canvas.drawRoundRect(focusedRect, R, R, framePaint);
			}
		}

		// Debug text starts below the status bar, whose height is capped at 20 dp here, and each
		// line moves down by the text size. FaceTam multiplies the face's short side by the
		// preview's short side over 480: a 100 px face in a 720-line preview reads 150.
		if (debugEnabled) {
			int statusBarHeight = 0;
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				statusBarHeight = getResources().getDimensionPixelSize(resourceId);
			}

			int padding = (int) dpToPx(10);
			int size = Math.round(dpToPx(14));
			int x = padding;

			int y = padding + Math.min(statusBarHeight, (int) dpToPx(20));

			debugPaint.setTextSize(size);
			debugPaint.setColor(0xFF000000);
			debugPaint.setStyle(Paint.Style.FILL);
			debugPaint.setStrokeWidth(0);

			int liveDiag = -1;
			if (getLivenessDiagnostic() != null)
				liveDiag = getLivenessDiagnostic().ordinal();

			canvas.drawText("State: " + currentState, x, y += size, debugPaint);
			canvas.drawText("Canvas size: " + canvas.getWidth() + "x" + canvas.getHeight(), x, y += size, debugPaint);
			if (previewSize != null) {
				canvas.drawText("Camera size: " + previewSize.width + "x" + previewSize.height, x, y += size, debugPaint);
			}
			canvas.drawText("Camera image rate: " + Math.round(cameraFps) + " fps", x, y += size, debugPaint);
			canvas.drawText("Canvas rate: " + Math.round(canvasFps) + " fps", x, y += size, debugPaint);
			canvas.drawText("Extractor rate: " + extractorFps + " fps", x, y += size, debugPaint);
			canvas.drawText("State time: " + stateElapsed, x, y += size, debugPaint);
			canvas.drawText("livenessDiagnostic: " + liveDiag, x, y += size, debugPaint);
			canvas.drawText("faceStabilizedStatus: " + stabilizedStatus, x, y += size, debugPaint);
			canvas.drawText("Eyes distance: " + eyeDistance, x, y += size, debugPaint);
			float faceTamFactor = Math.min(faceRect.width(), faceRect.height());
			faceTamFactor = faceTamFactor * Math.min(previewSize.width, previewSize.height) / 480.0f;
			canvas.drawText("FaceTam: " + (int) faceTamFactor, x, y += size, debugPaint);
			if (debugExtra != null && !debugExtra.isEmpty()) {
				canvas.drawText(debugExtra, x, y += size, debugPaint);
			}
			if (debugTop != null && !debugTop.isEmpty()) {
				canvas.drawText(debugTop, x, y += size, debugPaint);
			}
			if (debugMiddle != null && !debugMiddle.isEmpty()) {
				canvas.drawText(debugMiddle, x, y += size, debugPaint);
			}
			if (debugBottom != null && !debugBottom.isEmpty()) {
				canvas.drawText(debugBottom, x, y += size, debugPaint);
			}
		}

		overlayView.invalidate();
	}

	/**
	 * Uses the display density read in the constructor.
	 */
	private float dpToPx(float dp) {
		return dp * density;
	}

	public int drawCount;
	private int meteringState;
	public long lastCheckTime;
	IFPhiWidgetEventListener eventListener = null;
	public int statusCode;
	public float extractorFps = 0;
	int cameraFrameCount = 0;
	long cameraFpsWindowStart = 0;
	float cameraFps = 0;
	public SurfaceHolder surfaceHolder;
	public boolean previewStarted = false;
	private boolean cameraReleased = false;
	int videoWidth = 1;
	int videoHeight = 1;
	public Camera camera;
	private int cameraId;
	public Camera.Size previewSize = null;
	public List<FrameData> results;
	private int displayRotation;
	ContentResolver contentResolver;
	WidgetException lastException = null;
	/**
	 * Read only by configureMetering; nothing in this class turns it off.
	 */
	private boolean meteringEnabled = true;
	private List<Camera.Size> supportedPreviewSizes;
	public LivenessTimer moveTimer;
	/**
	 * The move timer gets 700 and 10, and the stabilize timer 1750 and 12, through
	 * LivenessTimer.setValues in the constructor.
	 */
	private int moveTimerDuration = 700;
	private int moveTimerCount = 10;
	public LivenessTimer stabilizeTimer;
	public int stabilizeTimerDuration = 1750;
	private int stabilizeTimerCount = 12;
	public final int historySize = 50;
	public int[] sampleHistory = new int[historySize];
	public final int bufferSize = 50;
	public int[] sampleTimes = new int[bufferSize];
	private int warningState;
	String debugTop = "";
	String debugMiddle = "";
	String debugBottom = "";
	String debugExtra = "";
	public FPhiWidgetDrawerAbstract drawer;
	public WidgetResourceManager resourceManager;
	public WidgetPreviewListener finishListener;
	public FPhiSurface videoSurface;
	public MediaPlayer videoPlayer;
	long startTimeMs;
	public volatile Extractor extractor;
	public int lastTargetIndex = -1;
	public long lastStateTime = -1;
	public long lastMeteringResetMs = -1;
	private String configText;
	public String lastStatus;
	public volatile boolean flashEnabled;
	public volatile boolean faceTooClose;
	public volatile float brightness;
	public int framesPending;
	public String cachedLabel;
	public String debugLabel;
	public volatile long lastFaceTime = -1;
	public volatile long lastTimeMark = -1;
	public volatile int sampleIndex;
	public long timeoutMs;
	public String lastMessage;
	public String statString;
	public String statExtraString;
	public int frameStatus;
	public boolean resultReady;
	public FrameData lastResult;

	/**
	 * Doubles the allowed time when TalkBack is on, so 3 seconds becomes 6000 ms. It compares
	 * against the wall clock, so stateTimeMs must come from System.currentTimeMillis.
	 */
	public boolean isTimeout(long stateTimeMs, float seconds) {
		float ms = seconds * 1000.0f;
		if (accessibilityEnabled) {
			ms *= 2.0f;
		}

		return System.currentTimeMillis() - stateTimeMs > ms;
	}
	private IWidgetState currentStateObj;

	private static float clamp01(float x) {
		return clamp(0.0f, x, 1.0f);
	}

	private static float clamp(float min, float x, float max) {
		return Math.min(Math.max(x, min), max);
	}

	/**
	 * Accepts only "true" and "false". A missing parameter returns the default, and any other
	 * value throws an AssertionError that names the parameter.
	 */
	private boolean getBooleanParam(String param, boolean defaultValue) {
		WidgetConfiguration c = getConfiguration();
		String value;
		value = c.getParam(param);
		if (value == null) {
			return defaultValue;
		}
		else if (value.equals("true")) {
			return true;
		}
		else if (value.equals("false")) {
			return false;
		}
		throw new AssertionError("SetParam Error: \"" + value + "\" is not a valid value for \"" + param + "\". Use \"true\" or \"false\" only");
	}

	/**
	 * Returns the layout unchanged.
	 */
	private RectF adjustLayout(String viewId, String elementId, RectF pRect) {
		return pRect;
	}

	/**
	 * Maps stabilization status codes 0 to 19 to names; any other code gives "<Unknown>".
	 */
	public String getStabilizedStatusName(int status) {
		switch (status) {
			case 0:
				return "None";
			case 1:
				return "Ok";
			case 2:
				return "NotStabilized";
			case 3:
				return "NotStabilizedTooFar";
			case 4:
				return "NotStabilizedSunGlasses";
			case 5:
				return "NotStabilizedTooClose";
			case 6:
				return "NotStabilizedTooMovement";
			case 7:
				return "NotStabilizedLowPerformance";
			case 8:
				return "NotStabilizedNoFrontal";
			case 9:
				return "NotStabilizedNoFrontalTooLeft";
			case 10:
				return "NotStabilizedNoFrontalTooRight";
			case 11:
				return "NotStabilizedNoFrontalTooDown";
			case 12:
				return "NotStabilizedNoFrontalTooUp";
			case 13:
				return "NotStabilizedNoColor";
			case 14:
				return "NotStabilizedLowQuality";
			case 15:
				return "NotStabilizedLowFaceQuality";
			case 16:
				return "NotStabilizedLowPatternQuality";
			case 17:
				return "OkGlasses";
			case 18:
				return "NotStabilizedInvalidResolution";
			case 19:
				return "NotStabilizedMask";
			default:
				return "<Unknown>";
		}
	}

	public long stateTimeBase = -1;
	public String statFinalString;
	public long lastDrawTime2;
}
