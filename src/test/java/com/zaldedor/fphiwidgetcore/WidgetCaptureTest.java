/*
 * Runs the capture widget's WidgetActivity under Robolectric with one back and one front camera,
 * feeding it synthetic NV21 frames and reading the result the activity finishes with. Most tests
 * start the activity's state graph directly in a named state, resume it, and start the preview.
 * They then push frames one by one through frame, which advances the main looper 66 ms, delivers
 * the frame, waits for the processing thread and draws the window. A JPEG-writing YuvImage shadow
 * makes frame-to-JPEG conversion produce real bytes. The last test covers template generation from
 * a still photo and the camera permission helpers.
 */
package com.zaldedor.fphiwidgetcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zaldedor.selphi.WidgetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Random;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class,
		instrumentedPackages = {"app.widget.capture", "com.zaldedor.fphiwidgetcore", "com.zaldedor.selphi"},
		shadows = WidgetCaptureTest.JpegYuvImage.class)
public class WidgetCaptureTest {
	/** Robolectric's YuvImage writes nothing; the platform encodes the luma plane as a JPEG. */
	@Implements(YuvImage.class)
	public static class JpegYuvImage {
		@Implementation
		protected static boolean nativeCompressToJpeg(byte[] yuv, int format, int width, int height, int[] offsets, int[] strides, int quality, OutputStream out, byte[] tmp) {
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
			// Only the first width*height bytes, the luma plane, become the grayscale image;
			// chroma, offsets and strides are not read. For a 640x480 frame that is 307200 of the
			// 460800 bytes.
			image.getRaster().setDataElements(0, 0, width, height, java.util.Arrays.copyOf(yuv, width * height));
			try {
				return ImageIO.write(image, "jpg", out);
			} catch (java.io.IOException e) {
				return false;
			}
		}
	}

	// The frame size the camera callback delivers. faceFrame and qrFrame lay out their pixels for
	// it.
	private static final int W = 640, H = 480;
	// A fixed seed keeps the noise in every frame the same from run to run.
	private final Random random = new Random(7);
	private ActivityController<WidgetActivity> controller;
	private WidgetActivity activity;
	private FPhiWidgetView view;
	// An off-screen 480x800 target, so a draw pass runs the window's drawing code.
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));

	@Before
	public void cameras() {
		// Registers a back camera at index 0 and a front camera at 1, and grants the camera
		// permission, so the widget can open either camera without a prompt.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(1, front);
		shadowOf((Application) org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
	}

	private Intent intent(WidgetConfiguration cfg) {
		// Every configuration points at the same resource archive before it is passed as the
		// "configuration" extra.
		cfg.setResourcesPath("widget.zip");
		return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WidgetActivity.class).putExtra("configuration", cfg);
	}

	private WidgetResult result(int code) {
		// Valid only once the activity has finished. The result extra needs the widget's class
		// loader to unparcel WidgetResult.
		assertTrue(activity.isFinishing());
		assertEquals(code, shadowOf(activity).getResultCode());
		Intent data = shadowOf(activity).getResultIntent();
		data.setExtrasClassLoader(WidgetResult.class.getClassLoader());
		return data.getParcelableExtra("result");
	}

	@Test
	public void deviceCheckRefusesTheCapture() {
		// setup() runs the full lifecycle with a default configuration, and the activity finishes
		// with a BadConfiguration cancel.
		controller = Robolectric.buildActivity(WidgetActivity.class, intent(new WidgetConfiguration())).setup();
		activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(WidgetExceptionType.BadConfiguration, result(Activity.RESULT_CANCELED).getException().getExceptionType());
	}

	/** Starts the activity in the given state, behind the device check, with the preview running. */
	private void startIn(WidgetConfiguration cfg, String state) {
		// Only create() runs at first. The graph is started in the given state before start and
		// resume, so those calls find it already in that state.
		controller = Robolectric.buildActivity(WidgetActivity.class, intent(cfg)).create();
		activity = controller.get();
		// The activity is cast to reach its engine, which the tests read and drive directly.
		view = ((FPhiWidgetAndroid) activity).engine;
		view.graph.start(state);
		controller.start().resume().visible();
		startPreview();
	}

	private void startPreview() {
		// Calls surfaceChanged directly with zero sizes and idles the looper. It then spins for up
		// to 5 seconds until extractor is set, which happens off the test thread because the loop
		// only yields.
		view.surfaceChanged(view.surfaceHolder, 0, 0, 0);
		idle(0);
		long end = System.nanoTime() + 5_000_000_000L;
		while (view.extractor == null && System.nanoTime() < end) Thread.yield();
	}

	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** One camera frame 66 ms after the last, waiting for its worker, then one draw pass. */
	private void frame(byte[] nv21) throws InterruptedException {
		// 66 ms of looper time per frame is about 15 frames a second, so frame counts map to
		// widget time: 12 frames are about 0.8 s.
		idle(66);
		shadowOf(view.camera).invokePreviewCallback(nv21);
		// Sleeps in 1 ms steps, at most 5000 times, while pendingUpdate is set or a live worker
		// still holds a lastResult. The idle after it lets the outcome posted to the main thread
		// apply.
		for (int i = 0; i < 5000 && (view.pendingUpdate || (view.worker != null && view.worker.isAlive() && view.lastResult != null)); i++) Thread.sleep(1);
		idle(0);
		activity.getWindow().getDecorView().draw(canvas);
	}

	/** NV21 frame: dark noisy background, with a bright face and two dark eyes if asked. */
	private byte[] faceFrame(boolean face) {
		// NV21 is a full-size luma plane followed by half as many chroma bytes: 640*480*3/2 =
		// 460800.
		byte[] f = new byte[W * H * 3 / 2];
		for (int y = 0; y < H; y++) {
			for (int x = 0; x < W; x++) {
				// The face is an ellipse centred at (320,240) with radii 110 and 140; points where
				// fx² + fy² ≤ 1 are inside it.
				double fx = (x - 320) / 110.0, fy = (y - 240) / 140.0;
				int v = 60;
				if (face && fx * fx + fy * fy <= 1) {
					// The eyes are discs of radius 12 at (280,200) and (360,200) with luma 40,
					// inside a face of 200 on a background of 60.
					v = (Math.hypot(x - 280, y - 200) < 12 || Math.hypot(x - 360, y - 200) < 12) ? 40 : 200;
				}
				// nextInt(13) - 6 adds noise of -6..+6, so a face pixel of 200 lands in 194..206
				// and stays within a byte.
				f[y * W + x] = (byte) (v + random.nextInt(13) - 6);
			}
		}
		// Every chroma byte is 128, so the frame carries luma only.
		java.util.Arrays.fill(f, W * H, f.length, (byte) 128);
		return f;
	}

	private byte[] qrFrame(String text) throws Exception {
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		byte[] f = new byte[W * H * 3 / 2];
		java.util.Arrays.fill(f, (byte) 255);
		// Draws a 300x300 QR code in black at offset (170,90) on a white frame. Since 170+300 ≤
		// 640 and 90+300 ≤ 480, it stays inside the luma plane.
		for (int y = 0; y < 300; y++) for (int x = 0; x < 300; x++) if (qr.get(x, y)) f[(y + 90) * W + x + 170] = 0;
		return f;
	}

	@Test
	public void faceIsStabilisedAndExtracted() throws Exception {
		startIn(new WidgetConfiguration(), "UCWaitingFaceStart");
		view.graph.postMessage("Click//button_start");
		// Feeds up to 60 frames, about 4 seconds of looper time, stopping as soon as the activity
		// finishes.
		for (int i = 0; i < 60 && !activity.isFinishing(); i++) frame(faceFrame(true));
		WidgetResult r = result(Activity.RESULT_OK);
		assertNull(r.getException());
		assertEquals(256, r.getTemplate().length);
		assertNotNull(WidgetPersistentData.getInstance().getBestImage().getImage());
		// The final statistics must show one successful attempt and no failed ones.
		assertTrue(view.statFinalString.contains("\"Successful attempts\": \"1\", \"Failed attempts\": \"0\""));
	}

	@Test
	public void qrIsReadThenTheFaceIsAsked() throws Exception {
		WidgetConfiguration cfg = new WidgetConfiguration();
		cfg.setQRFlag(true);
		startIn(cfg, "UCQR");
		byte[] qr = qrFrame("ticket-42");
		// Feeds frames until the state becomes UCQRChangeCamera. The preview is then started again
		// before face frames are fed.
		for (int i = 0; i < 40 && !view.currentState.equals("UCQRChangeCamera"); i++) frame(qr);
		assertEquals("ticket-42", view.qrData);
		startPreview();
		for (int i = 0; i < 40 && !view.currentState.equals("UCWaitingFaceStart"); i++) frame(faceFrame(true));
		assertEquals("UCWaitingFaceStart", view.currentState);
	}

	@Test
	public void backPressCancels() throws Exception {
		startIn(new WidgetConfiguration(), "UCWaitingFaceStart");
		// The result is read only after two more frames, so the cancel passes through the normal
		// frame and looper steps.
		activity.onBackPressed();
		frame(faceFrame(true));
		frame(faceFrame(true));
		assertEquals(WidgetExceptionType.StoppedManually, result(Activity.RESULT_CANCELED).getException().getExceptionType());
	}

	@Test
	public void noFaceEndsInTimeout() throws Exception {
		startIn(new WidgetConfiguration(), "UCWaitingFaceStart");
		view.graph.postMessage("Click//button_start");
		// Twelve faceless frames, about 0.8 s, leave the widget stabilising. Idling 15 s of looper
		// time then lets its timeout fire, which shows up after two more frames.
		for (int i = 0; i < 12; i++) frame(faceFrame(false));
		assertEquals("UCLivenessMoveStabilizing", view.currentState);
		idle(15_000);
		frame(faceFrame(false));
		frame(faceFrame(false));
		assertEquals(WidgetExceptionType.Timeout, result(Activity.RESULT_CANCELED).getException().getExceptionType());
	}

	@Test
	public void templateFromPhotoAndPermissionHelpers() throws Exception {
		BufferedImage photo = new BufferedImage(200, 240, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 240; y++) {
			for (int x = 0; x < 200; x++) {
				double fx = (x - 100) / 70.0, fy = (y - 120) / 95.0;
				boolean eye = Math.hypot(x - 75, y - 95) < 9 || Math.hypot(x - 125, y - 95) < 9;
				// Uses the same ellipse-and-eyes layout as faceFrame, in RGB: dark outside, darker
				// eyes, a skin tone inside.
				photo.setRGB(x, y, fx * fx + fy * fy > 1 ? 0x303030 : eye ? 0x101010 : 0xE0C0A0);
			}
		}
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(photo, "jpg", jpeg);
		byte[] template = WidgetConfiguration.generateTemplateRawFromByteArray(jpeg.toByteArray());
		assertEquals(256, template.length);
		ByteArrayOutputStream blank = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(200, 240, BufferedImage.TYPE_INT_RGB), "jpg", blank);
		// A blank black JPEG has no face, so no template is made and the result is null.
		assertNull(WidgetConfiguration.generateTemplateRawFromByteArray(blank.toByteArray()));

		Application app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
		// True because cameras() granted the permission before each test.
		assertTrue(WidgetPermissions.checkCameraPermission(app));
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Request code 2000 with the camera denied makes the helper cancel the host activity,
		// putting Camera_Denied in the "permission" extra.
		WidgetPermissions.onRequestPermissionsResultMod(host, 2000, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals(Activity.RESULT_CANCELED, shadowOf(host).getResultCode());
		assertEquals(WidgetPermissions.PermissionResult.Camera_Denied, shadowOf(host).getResultIntent().getSerializableExtra("permission"));
	}
}
