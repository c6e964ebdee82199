/*
 * Robolectric tests that drive the SDK's offline, challenge OTP, token view, QR transaction, QR
 * registration, global config and device update APIs against a local DetectIdServer. setUp resets
 * process-wide singletons and stored preferences, then builds a TokensController on the SDK
 * graph's own persistence, encryption and device recognition, so tokens saved by a test are the
 * ones the SDK reads. register starts one server per test and reuses it for later users, and
 * tearDown closes it. showToCamera needs cameraAllowed to run first, so the scan screens can open
 * a camera. Time-based OTPs are checked against the step of both the start and the end of the
 * call, so crossing a step boundary during the call still passes.
 */
package net.teldalix.did;

import static net.teldalix.did.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.encryptor.devicerecognition.api.AccountParameters;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.privelio.did.sdk.encryptor.utils.ShaUtils;
import com.privelio.did.sdk.offline.errors.OfflineErrors;
import com.privelio.did.sdk.offline.listener.OfflineAuthListener;
import com.privelio.did.sdk.tokens.ocra.otp.OcraOtpCalculator;
import com.privelio.did.sdk.tokens.tokens.api.ChallengeOtpSettings;
import com.privelio.did.sdk.tokens.tokens.api.Token;
import com.privelio.did.sdk.tokens.tokens.api.TokensController;
import com.privelio.did.sdk.tokens.tokens.api.TokensFactory;
import com.privelio.did.sdk.tokens.totp.TokenTOPT;

import net.teldalix.did.common.account.Account;
import net.teldalix.did.common.account.DefaultAccountManager;
import net.teldalix.did.di.AppComponentHolder;
import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.otp_auth.TokenViewProperties;
import net.teldalix.did.common.registration.qr.QRCodeDeviceRegistrationActivity;
import net.teldalix.did.otp_auth.totp.TokenView;
import net.teldalix.did.qr.transaction.QRCodeScanActivity;
import net.teldalix.did.qr.transaction.QRCodeTransactionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import stub.detectid.DetectIdServer;
import stub.keystore.AndroidKeyStoreProvider;

/** QR transactions and registration, offline and challenge OTP, the token view, config and device update. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QrAndOtpJobsTest {

    /**
     * Hex token seed used by accountWithToken and, independently, by the expected-value
     * calculations in the tests.
     */
    private static final String SEED = "3132333435363738393031323334353637383930313233343536373839303132";

    private Application app;
    private DetectID sdk;
    private AppComponentHolder graph;
    private Persistence persistence;
    private DeviceRecognition recognition;
    /**
     * Separate controller over the graph's stores; what it saves or reads is what the SDK's APIs
     * see.
     */
    private TokensController tokens;
    /**
     * Null until the first register call; the device update test closes and clears it itself, so
     * tearDown must check for null.
     */
    private DetectIdServer server;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreProvider.install();
        app = RuntimeEnvironment.getApplication();
        // The SDK and its broadcasts live as long as the process; each test is a new process with an empty store.
        SdkTestSupport.forgetSdk();
        // mInstance is the static singleton field; forgetting it drops receivers registered by an
        // earlier test's SDK.
        SdkTestSupport.forget(LocalBroadcastManager.class, "mInstance");
        // commit writes synchronously, so the store is empty before the SDK is created on the next
        // line.
        app.getSharedPreferences("preferences", 0).edit().clear().commit();
        sdk = DetectIDBase.sdk(app);
        graph = AppComponentHolder.getInstance(app);
        persistence = graph.getPersistence();
        recognition = graph.getDeviceRecognition();
        Encryption encryption = graph.getEncryption();
        // Built from the same persistence, symmetric encryptor and recognition as the SDK, so
        // saveToken here and the SDK's token lookups share storage.
        tokens = TokensFactory.getNewTokensInstance(persistence, encryption.getSymmetricalEncryptor(), recognition);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.close();
        }
    }

    /** Registers the device for a user of the stand-in server by the URL with its activation code. */
    private Account register(String user) throws Exception {
        // Only the first call in a test creates the server, so every registered user belongs to
        // the same organization "Org".
        if (server == null) {
            DetectIdServer.trustOnDevice();
            server = new DetectIdServer("Org");
        }
        // The new account is appended, so its index is the old count: for a second user, before is
        // 1 and get(1) is returned.
        int before = sdk.getAccounts().size();
        // A successful registration reports exactly one response code, 200.
        assertEquals("[200]", SdkTestSupport.register(sdk, server, user).toString());
        return sdk.getAccounts().get(before);
    }

    /**
     * Depth-first, pre-order search that tests the root itself first and returns the first match,
     * or null when no view matches.
     */
    private static View find(View view, Predicate<View> wanted) {
        if (wanted.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * getDeclaredField looks only at the runtime class, so a field inherited from a superclass
     * throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Lets the screen's camera preview start and shows it a QR code of the text, as one NV21 preview frame. */
    private static void showToCamera(Activity screen, String text) throws Exception {
        // Takes the first SurfaceView in the window, which is the camera preview on the scan
        // screens.
        SurfaceView preview = (SurfaceView) find(screen.getWindow().getDecorView(), v -> v instanceof SurfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The shadow surface is never created by Robolectric, so calling surfaceCreated on the
        // first registered callback is what starts the preview.
        SurfaceHolder.Callback callback = holder.getCallbacks().iterator().next();
        callback.surfaceCreated(holder);
        // Reaches the opened Camera through the callback's private cameraSource field and its
        // camera field.
        Camera camera = (Camera) field(field(callback, "cameraSource"), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The matrix is the size of the preview, so each matrix cell maps to exactly one luma
        // pixel.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 holds width*height luma bytes followed by width*height/2 chroma bytes; a 640x480
        // preview gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, giving a grey picture; only the luma plane is overwritten below.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Row-major luma: dark modules become black (0) and light ones white (255).
                frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        // Delivers the frame to the preview callback as if the camera had produced it.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    private void cameraAllowed() {
        // Both the permission and a registered camera 0 are needed before a scan screen can open a
        // camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    /** An account stored as registration stores it, with an 8-digit, 30 s token of SEED. */
    private Account accountWithToken(long registrationDate) {
        // Callers pass a different registrationDate each time, so each test gets its own account
        // key.
        Account account = new Account();
        account.organizationName = "Org";
        account.registrationDate = registrationDate;
        account.activeOTPAuth = true;
        ((DefaultAccountManager) graph.getAccountManager()).addAccount(account, false);
        Token token = new Token();
        token.setAuthenticationType("TOTP");
        token.setClientName("Org");
        token.setSeed(SEED);
        token.setSerial("S1");
        token.setSize(8);
        token.setTimeStepSize(30);
        // Stored under the account's organization and registration date, the same pair
        // AccountParameters uses to look the token up for the account.
        tokens.saveToken(token, "Org", registrationDate);
        return account;
    }

    @Test
    public void offlineQrTokenSealedForThisDeviceOpensAndADamagedOneFails() {
        // Results are asserted right after the calls without await, so both callbacks are expected
        // to arrive before getTokenValue returns.
        List<String> results = new ArrayList<>();
        OfflineAuthListener listener = new OfflineAuthListener() {
            @Override
            public void onSuccess(String value) {
                results.add(value);
            }

            @Override
            public void onError(int code, String message) {
                results.add("error " + code);
            }
        };
        // Seals the value with this device's fingerprint key, as a challenge meant for this device
        // would be sealed.
        String sealed = graph.getEncryption().encryptWithHexKey("40917725", recognition.getDeviceFingerprintKey());

        sdk.OFFLINE_API.getTokenValue("{\"challenge\":\"" + sealed + "\"}", listener);
        // Only the first 30 characters of the sealed text cannot be opened, which is reported as
        // ERROR_UNKNOWN_ERROR instead of a value.
        sdk.OFFLINE_API.getTokenValue("{\"challenge\":\"" + sealed.substring(0, 30) + "\"}", listener);

        assertEquals("40917725", results.get(0));
        assertEquals("error " + OfflineErrors.ERROR_UNKNOWN_ERROR.getCode(), results.get(1));
    }

    @Test
    public void challengeQuestionGivesTheOcraValueOfTheStoredSettings() throws Exception {
        Account account = accountWithToken(1700000000001L);
        // Settings of 8 digits and a 30-second step, which match the HOTP-SHA256-8 and T30S parts
        // of the suite below.
        tokens.saveChallengeOtpTokenParameter(new ChallengeOtpSettings("8", "SECONDS", "30", SEED),
                DefaultAccountManager.getAccountKey(account));

        // The call may cross a step boundary, so the expected value is computed for the step at
        // both ends.
        long before = System.currentTimeMillis();
        String otp = sdk.CHALLENGE_OTP_API.getChallengeQuestionOtp(account, "CLI22220", null, null).getTokenValue();
        long after = System.currentTimeMillis();

        // The OCRA question is the hex of the challenge's ASCII bytes.
        String question = ShaUtils.byteArrayToHexadecimalString("CLI22220".getBytes(StandardCharsets.US_ASCII));
        String suite = "OCRA-1:HOTP-SHA256-8:QA08-T30S";
        // The time input is the step count in lowercase hex: 1,700,000,000,000 ms / 30000 =
        // 56666666, which is "360aa2a".
        assertTrue(otp, otp.equals(OcraOtpCalculator.computeOcra(suite, SEED, "", question, "", "", Long.toHexString(before / 30000)))
                || otp.equals(OcraOtpCalculator.computeOcra(suite, SEED, "", question, "", "", Long.toHexString(after / 30000))));

        Account noToken = new Account();
        noToken.organizationName = "Org";
        noToken.registrationDate = 1700000000009L;
        // An account with no saved token or challenge settings is refused with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> sdk.CHALLENGE_OTP_API.getChallengeQuestionOtp(noToken, "CLI22220", null, null));
    }

    @Test
    public void tokenViewShowsTheCurrentTotpAndTheElapsedStepWithTheSetProperties() {
        Account account = accountWithToken(1700000000002L);
        TokenViewProperties properties = new TokenViewProperties(app);
        properties.setHeight(77);
        properties.setProgressBarColor("#FF0000");
        sdk.OTP_API.setTokenViewProperties(properties);

        long before = System.currentTimeMillis();
        TokenView view = sdk.OTP_API.getTokenView(account);
        long after = System.currentTimeMillis();

        // Child 0 holds one group per digit, and each group's first child is the TextView with
        // that digit.
        ViewGroup wheels = (ViewGroup) view.getChildAt(0);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < wheels.getChildCount(); i++) {
            shown.append(((TextView) ((ViewGroup) wheels.getChildAt(i)).getChildAt(0)).getText());
        }
        TokenTOPT totp = new TokenTOPT(SEED, 8);
        // TokenTOPT takes the step count, floor(ms / 30000), matching the 30-second step saved for
        // the token.
        assertTrue(shown.toString(), shown.toString().equals(totp.generateTOPT(before / 30000))
                || shown.toString().equals(totp.generateTOPT(after / 30000)));

        ProgressBar progress = (ProgressBar) view.getChildAt(1);
        // The maximum is the step length in milliseconds, so progress is the time elapsed in the
        // current step.
        assertEquals(30000, progress.getMax());
        // The modular difference allows for a wrap: with before % 30000 = 29990 and progress 5, (5
        // - 29990 + 30000) % 30000 = 15, which must not exceed the call's duration.
        assertTrue((progress.getProgress() - before % 30000 + 30000) % 30000 <= after - before);
        assertEquals(77, progress.getLayoutParams().height);
        // Layer 1 of the progress drawable is the clip around a shape whose paint carries the set
        // colour; "#FF0000" becomes 0xFFFF0000 with full alpha.
        ClipDrawable bar = (ClipDrawable) ((LayerDrawable) progress.getProgressDrawable()).getDrawable(1);
        assertEquals(0xFFFF0000, ((ShapeDrawable) bar.getDrawable()).getPaint().getColor());

        // The countdown runs while the view is in a window, stops with the step once it has left,
        // and starts again when the view is back.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        screen.setContentView(view);
        int progressBefore = progress.getProgress();
        shadowMainLooper().idleFor(Duration.ofSeconds(1));
        assertTrue(progress.getProgress() != progressBefore);
        // Replacing the content detaches the token view from the window.
        screen.setContentView(new View(screen));
        // 31 s is more than one 30-second step, so the step that was running is over before the
        // freeze is checked.
        shadowMainLooper().idleFor(Duration.ofSeconds(31));
        progressBefore = progress.getProgress();
        shadowMainLooper().idleFor(Duration.ofSeconds(1));
        assertEquals(progressBefore, progress.getProgress());
        screen.setContentView(view);
        progressBefore = progress.getProgress();
        shadowMainLooper().idleFor(Duration.ofSeconds(1));
        assertTrue(progress.getProgress() != progressBefore);
    }

    @Test
    public void qrTransactionIsScannedShownAndAnsweredAndForeignOrUnreadableQrsAreRefused() throws Exception {
        Account ana = register("ana");
        cameraAllowed();
        // The scan screen gets the account as JSON under this extra key.
        Intent scan = new Intent(app, QRCodeScanActivity.class)
                .putExtra("account_name_qt_intent", graph.getAccountManager().toJson(ana));
        QRCodeScanActivity scanner = Robolectric.buildActivity(QRCodeScanActivity.class, scan).setup().get();

        // Scanning a transaction QR for this account finishes the scanner and starts the
        // transaction screen, as checked below.
        showToCamera(scanner, server.qr.issue("ana", "Transfer", "10.00 USD to Bob", "482913"));

        assertTrue(scanner.isFinishing());
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(QRCodeTransactionActivity.class.getName(), shown.getComponent().getClassName());
        QRCodeTransactionActivity screen = Robolectric.buildActivity(QRCodeTransactionActivity.class, shown).setup().get();
        View root = screen.getWindow().getDecorView();
        assertTrue(find(root, v -> v instanceof TextView && "10.00 USD to Bob".equals(((TextView) v).getText().toString())) != null);
        // The id is read before confirming, because confirming removes it from persistence.
        String id = persistence.get("transaction_id", "");
        // The confirm button is found by its text, which only has to contain CONFIRM.
        find(root, v -> v instanceof Button && ((Button) v).getText().toString().contains("CONFIRM")).performClick();

        // Answered by the SDK itself, the transaction is no longer stored to be shown or answered again.
        assertNull(persistence.get("transaction_id", null));
        assertNull(persistence.get("transaction_message", null));
        // The answer is sent asynchronously, so the test waits for the toast shown for server code
        // 1020.
        await(() -> "<QRCodeTransactionViewProperties.SERVER_RESPONSE_CODE_1020>".equals(ShadowToast.getTextOfLatestToast()));
        String answer = server.qr.transaction(id).answer;
        // The answer the server received has to mark the transaction authorized with
        // authentication factor 2.
        assertTrue(answer, answer.contains("\"authorized\":\"true\"") && answer.contains("\"authenticationFactor\":\"2\""));

        // A QR sealed for another account, and text that is no QR transaction, store and show nothing.
        register("bob");
        // A QR issued for bob is processed with ana's account.
        sdk.QR_API.qrAuthenticationProcess(ana, server.qr.issue("bob", "Other", "for bob", "1"));
        sdk.QR_API.qrAuthenticationProcess(ana, "not a transaction");
        assertNull(persistence.get("transaction_id", null));
        // No screen was started by either refused QR.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void registrationQrRegistersLikeTheRegistrationUrl() throws Exception {
        register("ana");
        cameraAllowed();
        List<String> codes = new ArrayList<>();
        sdk.setDeviceRegistrationServerResponseListener(codes::add);
        // The prefix ends at "code=", while the scanned QR carries the activation code in its "u"
        // field.
        sdk.didRegistrationByQRCode(server.url() + "/public/registration?code=");
        Intent started = shadowOf(app).getNextStartedActivity();
        QRCodeDeviceRegistrationActivity scanner = Robolectric.buildActivity(QRCodeDeviceRegistrationActivity.class, started).setup().get();

        showToCamera(scanner, "{\"u\":\"" + server.issueCode("carla") + "\",\"l\":0}");

        await(() -> !codes.isEmpty());
        assertEquals("[200]", codes.toString());
        // Index 1, because ana's account was registered first and sits at index 0.
        Account account = sdk.getAccounts().get(1);
        assertEquals("Org", account.organizationName);
        assertEquals(1, account.registrationMethod);
        // The server holds a device for carla, and the new account already gives a token value.
        assertTrue(server.device("carla") != null && !sdk.OTP_API.getTokenValue(account).isEmpty());
    }

    @Test
    public void globalConfigStoresTheServersTokenLifetimeAndChallengeSettings() throws Exception {
        Account account = register("ana");
        // The server will now report a 60-second step in the global config.
        server.config.timeStepSize = 60;
        // The config client trusts the platform's certificate store, where the device has the server's certificate.
        System.setProperty("javax.net.ssl.trustStore", "stubs/stub/detectid/server.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "detectid");
        try {
            sdk.updateGlobalConfig(account);
            AccountParameters parameters = new AccountParameters(account.organizationName, account.registrationDate);
            // the last of the three challenge keys the SDK saves
            String challengeStepKey = "ChallengeOtp-timeStepValue-" + DefaultAccountManager.getAccountKey(account);
            // The value from registration is kept, so the wait can tell when the update has
            // replaced it.
            String registeredStep = persistence.get(challengeStepKey, "");
            // The update runs asynchronously; the wait ends only when both the token's step and
            // the stored challenge step have changed.
            await(() -> tokens.getTokenByAccount(parameters).getTimeStepSize() == 60
                    && !registeredStep.equals(persistence.get(challengeStepKey, "")));
        } finally {
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
        }

        long before = System.currentTimeMillis();
        String otp = sdk.CHALLENGE_OTP_API.getChallengeQuestionOtp(account, "SRV11110", null, null).getTokenValue();
        long after = System.currentTimeMillis();
        String seed = server.device("ana").seed;
        String question = ShaUtils.byteArrayToHexadecimalString("SRV11110".getBytes(StandardCharsets.US_ASCII));
        // T1M is a 60-second step, so the step count below is ms / 60000, using the seed the
        // server issued to ana's device.
        String suite = "OCRA-1:HOTP-SHA256-8:QA08-T1M";
        assertTrue(otp, otp.equals(OcraOtpCalculator.computeOcra(suite, seed, "", question, "", "", Long.toHexString(before / 60000)))
                || otp.equals(OcraOtpCalculator.computeOcra(suite, seed, "", question, "", "", Long.toHexString(after / 60000))));
    }

    @Test
    public void deviceUpdatePostsEachAccountsDataAndRetriesOrFailsAsTheServerAnswers() throws Exception {
        String ana = DefaultAccountManager.getAccountKey(register("ana"));
        String bob = DefaultAccountManager.getAccountKey(register("bob"));
        List<String> results = new ArrayList<>();
        // The server answers one update request as busy before answering normally.
        server.update.busyFor(1);

        sdk.updateDeviceInformation((accountKey, code) -> results.add(accountKey + " " + code));
        await(() -> results.size() == 2);
        // One busy answer still ends with 1020 for both accounts, so the busy request was retried.
        assertEquals("[" + ana + " 1020, " + bob + " 1020]", results.toString());
        assertEquals(2, server.update.updates.size());
        // Updates arrive in account order, and ana's update carries her device's fingerprint.
        assertTrue(server.update.updates.get(0).contains(server.device("ana").fingerprint));

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(android.app.AlarmManager.class));
        // No alarm is scheduled after updates that succeed.
        assertNull(alarms.getNextScheduledAlarm());
        server.update.busyFor(4);
        sdk.updateDeviceInformation((accountKey, code) -> results.add(accountKey + " " + code));
        await(() -> results.size() == 4);
        // With four busy answers, ana's attempts use them up and end with 99, while bob's request
        // afterwards gets 1020.
        assertEquals("[" + ana + " 99, " + bob + " 1020]", results.subList(2, 4).toString());
        // Cleared after closing, so tearDown does not close the server a second time.
        server.close();
        server = null;
        sdk.updateDeviceInformation((accountKey, code) -> results.add(accountKey + " " + code));
        await(() -> results.size() == 6);
        // With no server, every account's update fails with 99.
        assertEquals("[" + ana + " 99, " + bob + " 99]", results.subList(4, 6).toString());
        // After the failures an alarm is scheduled more than 50 s ahead, for a later attempt.
        assertTrue(alarms.getNextScheduledAlarm().triggerAtTime > System.currentTimeMillis() + 50_000);
    }
}
