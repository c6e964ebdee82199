/*
 * Drives face registration and authentication end to end in Robolectric. Each test builds a new
 * SDK, registers one user with the server and records what the registration and transaction
 * listeners hear. A test turns a push into a notification, taps it to open the screen, presses the
 * dialog's start button and waits for the capture to open the camera. It then feeds synthetic
 * preview frames until the capture releases the camera. The server's codes and response objects
 * are then checked against the expected sequence.
 */
package net.teldalix.did.face_auth;

import static net.teldalix.did.SdkTestSupport.await;
import static net.teldalix.did.SdkTestSupport.forget;
import static net.teldalix.did.SdkTestSupport.forgetSdk;
import static net.teldalix.did.SdkTestSupport.notifications;
import static net.teldalix.did.SdkTestSupport.receive;
import static net.teldalix.did.SdkTestSupport.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;

import net.teldalix.did.DetectID;
import net.teldalix.did.DetectIDBase;
import net.teldalix.did.SdkTestSupport;
import net.teldalix.did.common.transaction.TransactionInfo;
import net.teldalix.did.di.AppComponentHolder;
import net.teldalix.did.face_auth.model.ConfigFaceAuthCreatorFactory;
import net.teldalix.did.face_auth.model.FaceMatchingResponse;
import net.teldalix.did.face_auth.registration.FaceRegistrationActivity;
import net.teldalix.did.face_auth.registration.FaceRegistrationViewProperties;
import net.teldalix.did.face_auth.transaction.FaceAuthenticationActivity;
import net.teldalix.did.face_auth.transaction.FaceTransactionViewProperties;
import net.teldalix.did.face_auth.transaction.listener.FaceTransactionServerResponseListener;
import net.teldalix.did.libs.LifecycleCounter;
import net.teldalix.liveness.model.LivenessConfigProperties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stub.detectid.DetectIdServer;
import stub.detectid.FaceHandler;
import stub.keystore.AndroidKeyStoreProvider;

/** Face registration and authentication from their pushes, through the camera, to the server's verdict. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = FaceJobsTest.RecordingCamera.class)
public class FaceJobsTest {

    private static final String USER = "ana";
    /**
     * Gesture ids that authentication pushes carry: authenticate always sends NEUTRAL, and the
     * last test names BLINK and SMILE.
     */
    private static final int NEUTRAL = 0, BLINK = 1, SMILE = 3;

    /** Robolectric's camera, keeping the one the capture opened so the test can deliver its preview frames. */
    @Implements(Camera.class)
    public static class RecordingCamera extends ShadowCamera {
        /**
         * Static, so it outlives each test; setUp and start set it back to null so an await cannot
         * see a camera from an earlier capture.
         */
        static Camera opened;

        @Implementation
        protected static Camera open(int id) {
            // Delegates to Robolectric's open and keeps the result, which show later reads for
            // preview size, callbacks and release state.
            return opened = ShadowCamera.open(id);
        }
    }

    /**
     * Registration codes, or alert texts, in arrival order; registerAna and the third test wait on
     * its size.
     */
    private final List<String> registered = new ArrayList<>();
    /**
     * Codes from the transaction listener; authenticate uses its size both to label the push and
     * to find the new code.
     */
    private final List<String> codes = new ArrayList<>();
    /**
     * Typed verdicts from the listener's second overload, one per finished authentication.
     */
    private final List<FaceMatchingResponse> responses = new ArrayList<>();
    private Application app;
    private DetectID sdk;
    private DetectIdServer server;

    @Before
    public void setUp() throws Exception {
        // Installed before the SDK is built, which needs the key store.
        AndroidKeyStoreProvider.install();
        app = RuntimeEnvironment.getApplication();
        // Also forgets LifecycleCounter on the next line, so the foreground state of an earlier
        // test does not leak into this one.
        forgetSdk();
        forget(LifecycleCounter.class, "instance");
        RecordingCamera.opened = null;
        // Camera 0 is a front camera, and the camera permission is granted, so the capture can
        // open it without a prompt.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        sdk = DetectIDBase.sdk(app);
        // Runs before the server is created and before register contacts it.
        DetectIdServer.trustOnDevice();
        server = new DetectIdServer("Org");
        // Every test starts with USER's device registered, so face pushes for USER are accepted.
        register(sdk, server, USER);
        sdk.FACE_API.setFaceRegistrationServerResponseListener(registered::add);
        // The SDK reports both a plain code and a FaceMatchingResponse for a transaction; the two
        // lists are filled separately, so the second test can compare them.
        sdk.FACE_API.setFaceTransactionServerResponseListener(new FaceTransactionServerResponseListener() {
            @Override
            public void onFaceTransactionServerResponse(String code) {
                codes.add(code);
            }

            @Override
            public void onFaceTransactionServerResponse(FaceMatchingResponse response) {
                responses.add(response);
            }
        });
    }

    @After
    public void tearDown() {
        // Closes the server; the third test closes it earlier to make the configuration request
        // fail.
        server.close();
    }

    /** Taps the notification with the title: the screen it opens, showing its start dialog. */
    private Activity tapNotification(Class<? extends Activity> screen, String title) {
        // Finds the notification by its title, so titles must be unique among the notifications
        // still shown.
        for (Notification notification : notifications()) {
            if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
                // Fails early if the tap would open a different screen than expected.
                assertEquals(screen.getName(), tap.getComponent().getClassName());
                // setup takes the activity through create, start and resume, so its start dialog
                // is already showing.
                return Robolectric.buildActivity(screen, tap).setup().get();
            }
        }
        throw new AssertionError("no notification " + title);
    }

    private static List<TextView> texts(Dialog dialog) {
        return SdkTestSupport.texts(dialog.getWindow().getDecorView());
    }

    /** The first button of the screen's dialog (after its title and message). */
    private static TextView startButton() {
        // Index 3 of the text views in the latest alert dialog's view tree, in depth-first order;
        // any change to the dialog's layout moves this index.
        return texts(ShadowAlertDialog.getLatestAlertDialog()).get(3);
    }

    /** Presses the start button of the screen's dialog and waits for the capture to open the camera. */
    private static void start() throws InterruptedException {
        // Cleared before the click, so the await only ends when this capture opens the camera.
        RecordingCamera.opened = null;
        startButton().performClick();
        await(() -> RecordingCamera.opened != null);
    }

    /**
     * Delivers preview frames of a face until the capture ends: an NV21 frame of a grey scene with a light oval
     * face shift pixels right of the centre, two dark eyes at eyeRow (share of the face height) and a mouth of half
     * width mouth; a little noise makes each frame another shot.
     */
    private static void show(double eyeRow, double mouth, int shift) {
        Camera camera = RecordingCamera.opened;
        // Frames match the preview size the capture configured. An NV21 buffer has a w*h luma
        // plane followed by a w*h/2 chroma plane, hence the 3/2.
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        // At most 20 frames. The loop stops once the capture releases the camera, and the
        // assertion after it fails if 20 frames were not enough.
        for (int shot = 0; shot < 20 && !shadowOf(camera).isReleased(); shot++) {
            byte[] nv21 = new byte[w * h * 3 / 2];
            // 128 makes the luma mid-grey and the chroma neutral; only luma bytes are redrawn
            // below.
            Arrays.fill(nv21, (byte) 128);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Coordinates relative to the oval: its horizontal radius is 0.2w and its
                    // vertical radius 0.35h. fy runs from 0 at the face's top to 1 at its bottom.
                    // For a 640-wide preview with shift 6, the centre is x=326 and the oval spans
                    // about 198 to 454.
                    double dx = (x - shift - w / 2.0) / (w * 0.2), dy = (y - h / 2.0) / (h * 0.35), fy = (dy + 1) / 2;
                    if (dx * dx + dy * dy <= 1) {
                        // Eyes are two spots around dx=±0.4, within 0.06 of eyeRow, drawn at 40.
                        // The mouth is a band at fy 0.78 with half-width mouth, drawn at 60. The
                        // rest of the oval is skin at 210.
                        int v = Math.abs(fy - eyeRow) < 0.06 && Math.abs(Math.abs(dx) - 0.4) < 0.15 ? 40
                                : Math.abs(fy - 0.78) < 0.05 && Math.abs(dx) < mouth ? 60 : 210;
                        // Adds noise of -5 to +5 that depends on the pixel and the shot, so
                        // successive frames differ. For x=10, y=20, shot=0: (70+260)%11=0, so the
                        // value drops by 5.
                        nv21[y * w + x] = (byte) (v + (x * 7 + y * 13 + shot) % 11 - 5);
                    }
                }
            }
            shadowOf(camera).invokePreviewCallback(nv21);
        }
        // Fails if the capture did not finish within the frames delivered.
        assertTrue(shadowOf(camera).isReleased());
    }

    private static void showAna() {
        // Ana's face: eyes at 0.35 of the face height and a wide mouth (half-width 0.4).
        show(0.35, 0.4, 0);
    }

    private static void showBob() {
        // A different face: eyes lower at 0.5 and a narrow mouth (0.12), which the server must not
        // match to Ana's.
        show(0.5, 0.12, 0);
    }

    private void registerAna() throws InterruptedException {
        receive(server.face.push(FaceHandler.ENROLLMENT, USER, "Register your face", "For payments"));
        Activity screen = tapNotification(FaceRegistrationActivity.class, "Register your face");
        start();
        showAna();
        // The registration screen closes once capture ends, before the server's code arrives.
        assertTrue(screen.isFinishing());
        await(() -> !registered.isEmpty());
    }

    /** A face authentication push, tapped, started and shown a face: the code the server answers. */
    private String authenticate(Runnable face) throws InterruptedException {
        int before = codes.size();
        // The title carries the current code count, so each call's notification has a unique title
        // that tapNotification can find.
        receive(server.face.push(FaceHandler.AUTHENTICATION, USER, "Pay " + before, "Confirm with your face", NEUTRAL));
        Activity screen = tapNotification(FaceAuthenticationActivity.class, "Pay " + before);
        start();
        face.run();
        assertTrue(screen.isFinishing());
        await(() -> codes.size() > before);
        // The first code after the ones seen before, that is, the answer to this push.
        return codes.get(before);
    }

    @Test
    public void registrationFromItsPushStoresTheFaceAndReportsRegistered() throws Exception {
        // The server holds no face for the user until registration completes.
        assertNull(server.face.face(USER));
        // The listener set through the face API hears the push the SDK handles.
        List<String> received = new ArrayList<>();
        sdk.FACE_API.setFaceRegistrationReceivedListener(() -> received.add("push"));
        registerAna();
        assertEquals(List.of("push"), received);
        assertEquals(List.of("1020"), registered);
        // The server now stores a face, and the SDK's stored account has face authentication
        // enabled.
        assertNotNull(server.face.face(USER));
        assertTrue(sdk.getAccounts().get(0).activeFaceAuth);
    }

    @Test
    public void authenticationMatchesTheRegisteredFaceRefusesAnotherAndBlocksAfterTheLimit() throws Exception {
        registerAna();
        // Ana's own face, and then the same face shifted by 6 pixels, must both get the code that
        // registration got.
        assertEquals("1020", authenticate(FaceJobsTest::showAna));
        // The same face a few pixels to the side, as it moves between two tries.
        assertEquals("1020", authenticate(() -> show(0.35, 0.4, 6)));
        List<String> verdicts = new ArrayList<>();
        // Makes BLOCK_LIMIT tries with Bob's face, then one with Ana's. verdicts therefore has
        // BLOCK_LIMIT+1 entries and can only equal the four-item list if BLOCK_LIMIT is 3.
        for (int attempt = 0; attempt < FaceHandler.BLOCK_LIMIT; attempt++) {
            verdicts.add(authenticate(FaceJobsTest::showBob));
        }
        verdicts.add(authenticate(FaceJobsTest::showAna));
        // Two refusals, a different code on the try that reaches the limit, then a third code for
        // Ana's face once the user is blocked.
        assertEquals(List.of("1010", "1010", "1022", "1021"), verdicts);
        List<String> types = new ArrayList<>();
        for (FaceMatchingResponse response : responses) {
            types.add(response.getClass().getSimpleName());
        }
        // The typed responses follow the codes one for one: two matches, two refusals, then
        // blocked and already blocked.
        assertEquals(List.of("FaceMatchedResponse", "FaceMatchedResponse", "FaceNotMatchedResponse", "FaceNotMatchedResponse",
                "UserHasBeenBlockedResponse", "UserAlreadyBlockedResponse"), types);
    }

    @Test
    public void automaticOpenStartsTheScreenOnlyInTheForegroundAndAlertsShowTheServerFailure() throws Exception {
        // All three pushes are built first; each is delivered later at a chosen moment.
        Map<String, String> first = server.face.push(FaceHandler.ENROLLMENT, USER, "Register 1", "A");
        Map<String, String> second = server.face.push(FaceHandler.AUTHENTICATION, USER, "Pay 1", "B");
        Map<String, String> third = server.face.push(FaceHandler.ENROLLMENT, USER, "Register 2", "C");
        sdk.FACE_API.enableFaceRegistrationAutomaticOpen(true);
        sdk.FACE_API.enableFaceTransactionAutomaticOpen(true);
        receive(first);
        assertEquals(1, notifications().size());
        // No activity is in the foreground yet, so automatic open only posts the notification.
        assertNull(shadowOf(app).getNextStartedActivity());

        // A resumed activity puts the app in the foreground, so the next push opens its screen
        // directly.
        Robolectric.buildActivity(Activity.class).setup();
        receive(second);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FaceAuthenticationActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("face_authentication_object").contains("Pay 1"));
        // The directly opened authentication screen adds no notification; the count stays at the
        // first push's one.
        assertEquals(1, notifications().size());

        // The server is gone when the screen asks for the configuration: the code-99 text reaches the listener,
        // and the user only with the alerts on.
        sdk.FACE_API.enableFaceRegistrationAutomaticOpen(false);
        receive(third);
        // With automatic registration open turned off, the third push becomes a second
        // notification.
        assertEquals(2, notifications().size());
        server.close();
        sdk.FACE_API.enableFaceRegistrationServerResponseAlerts(false);
        int toasts = ShadowToast.shownToastCount();
        Activity screen = tapNotification(FaceRegistrationActivity.class, "Register 2");
        // Clicks the button directly rather than calling start, because with the server closed no
        // capture opens the camera.
        startButton().performClick();
        await(() -> registered.size() == 1);
        assertTrue(screen.isFinishing());
        // With alerts off, the failure reaches the listener but no toast is shown.
        assertEquals(toasts, ShadowToast.shownToastCount());
        sdk.FACE_API.enableFaceRegistrationServerResponseAlerts(true);
        // Tapping the same notification again works because it is still posted.
        tapNotification(FaceRegistrationActivity.class, "Register 2");
        startButton().performClick();
        await(() -> registered.size() == 2);
        // The listener receives the text of the code-99 message rather than a code, and the toast
        // shows that same text.
        assertEquals("<FaceRegistrationViewProperties.SERVER_RESPONSE_CODE_99>", registered.get(1));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(registered.get(1), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewPropertiesReachTheDialogsAndTheCaptureInTheVersionsGestureOrder() throws Exception {
        // Without a stored configuration there are no liveness settings.
        Persistence store = AppComponentHolder.getInstance(app).getPersistence();
        // With no configuration stored, the version 7 creator returns null.
        assertNull(ConfigFaceAuthCreatorFactory.getCreator(7).createAuthenticationConfigFaceAuth(store, new TransactionInfo()));
        // Button texts are set on a separate properties object from the registration and
        // transaction screens' own properties.
        FaceRecognitionViewProperties buttons = new FaceRecognitionViewProperties(app);
        buttons.setButtonStartFaceProcessText("Start");
        sdk.FACE_API.setFaceRecognitionViewProperties(buttons);
        FaceRegistrationViewProperties registration = new FaceRegistrationViewProperties(app);
        registration.setGestureSmileText("Smile");
        registration.setGestureColor("#FF0000");
        registration.setFaceTipsExitMessageTextSize(31);
        registration.setFaceTipsTooCloseMessageTextSize(27);
        registration.setFaceSuccessMessageProgressBarColor("#00FF00");
        sdk.FACE_API.setFaceRegistrationViewProperties(registration);
        FaceTransactionViewProperties transaction = new FaceTransactionViewProperties(app);
        transaction.setGestureBlinkText("Blink");
        sdk.FACE_API.setFaceTransactionViewProperties(transaction);

        // Version 6: the gestures of the configuration, with blink, neutral last.
        server.face.enrollmentGestures = new String[]{"NEUTRAL", "SMILE"};
        // The server's configuration for version 6 sends these enrollment gestures and enables
        // blink.
        server.face.blink = true;
        receive(server.face.push(FaceHandler.ENROLLMENT, USER, "Register", "A"));
        tapNotification(FaceRegistrationActivity.class, "Register");
        assertEquals("Start", startButton().getText().toString());
        start();
        // The first text view of the gesture dialog shows the gesture text from the registration
        // properties, with its colour.
        TextView gesture = texts(ShadowDialog.getLatestDialog()).get(0);
        assertEquals("Smile", gesture.getText().toString());
        // "#FF0000" parsed as an opaque colour gives ARGB 0xFFFF0000.
        assertEquals(0xFFFF0000, gesture.getCurrentTextColor());
        // Cancels the gesture dialog so the later getLatestDialog calls find the next one.
        ShadowDialog.getLatestDialog().cancel();
        // Now that the screen has stored the configuration, the version 6 creator gives settings,
        // carrying the text sizes and colour set on the registration properties.
        LivenessConfigProperties settings = ConfigFaceAuthCreatorFactory.getCreator(6).createRegistrationConfigFaceAuth(store, new TransactionInfo());
        assertEquals(31, settings.getExitMessage().getSize());
        assertEquals(27, settings.getNearbyMessage().getSize());
        assertEquals("#00FF00", settings.getSuccessMessage().getColor().getValue());

        // Version 7: the gestures the push names.
        receive(server.face.push(FaceHandler.AUTHENTICATION, USER, "Pay", "B", BLINK, SMILE));
        Activity screen = tapNotification(FaceAuthenticationActivity.class, "Pay");
        start();
        assertEquals("Blink", texts(ShadowDialog.getLatestDialog()).get(0).getText().toString());
        ShadowDialog.getLatestDialog().cancel();
        // Lets the cancel's posted work run so the screen can finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // A cancelled capture reaches the server with no verdict, so the listener gets no
        // response.
        assertTrue(responses.isEmpty());
    }
}
