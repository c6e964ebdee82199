/*
 * Boots MainApplication under Robolectric and drives the app's DetectID React module against a
 * local DetectIdServer. setUp prepares SoLoader, the key store provider and the process-wide SDK
 * before calling RuntimeEnvironment.getApplication(). That order matters because lazy loading
 * defers creating the application until that call. Each test gets the module from detectIdModule()
 * and runs its callback methods through call(), which waits for and returns the single answer.
 * Tests read stored accounts through sdk(), and totp() recomputes the expected one-time code from
 * the seed the server recorded.
 */
package com.beltara.pichincha;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.meltatec.reactnative.RNMeltaTecPackage;
import com.moengage.core.DataCenter;
import com.moengage.core.SdkConfig;
import com.beltara.pichincha.boldfont.BoldFontPackage;
import com.beltara.pichincha.detectid.DetectIdModule;
import com.beltara.pichincha.detectid.DetectIdPackage;
import com.sun.net.httpserver.HttpServer;

import net.teldalix.did.DetectID;
import net.teldalix.did.DetectIDBase;
import net.teldalix.did.SdkTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stub.detectid.DetectIdServer;
import stub.keystore.AndroidKeyStoreProvider;

/** The app starts from its manifest and its DetectID module's calls run against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStartTest {

    private MainApplication app;
    /**
     * Opened under the organization name "Org" before each test and closed after it, so no
     * registration carries over between tests.
     */
    private DetectIdServer server;

    @Before
    public void setUp() throws Exception {
        // Must come before getApplication() below, because the application is only created at that
        // call.
        SoLoader.setInTestMode();
        AndroidKeyStoreProvider.install();
        // The SDK lives as long as the process; each test is a new process with its own application.
        SdkTestSupport.forgetSdk();
        // With lazy loading on, this first access is what creates MainApplication from the
        // manifest.
        app = (MainApplication) RuntimeEnvironment.getApplication();
        DetectIdServer.trustOnDevice();
        // Registration tests expect this name to reappear as the stored account's
        // organizationName.
        server = new DetectIdServer("Org");
    }

    @After
    public void tearDown() {
        server.close();
    }

    private DetectIdModule detectIdModule() {
        // The package list comes from the running ReactInstanceManager, so this finds the same
        // package instance the app registered.
        for (ReactPackage reactPackage : app.getReactNativeHost().getReactInstanceManager().getPackages()) {
            if (reactPackage instanceof DetectIdPackage) {
                // Builds a fresh context and module on every call and takes the package's first
                // module. Creating the module is enough for the settings test, which checks
                // preferences right after this call.
                return (DetectIdModule) reactPackage.createNativeModules(new ReactApplicationContext(app)).get(0);
            }
        }
        // Fails the test outright if the app stopped registering DetectIdPackage.
        throw new AssertionError("no DetectIdPackage");
    }

    /** Calls a module method with a callback, as the bridge does, and returns the one answer it gets. */
    private static Object[] call(Consumer<Callback> method) throws InterruptedException {
        List<Object[]> received = new ArrayList<>();
        // The list's add method serves as the Callback, so every invocation is recorded together
        // with its arguments.
        method.accept(received::add);
        // Blocks until the first answer arrives, which may happen off the main thread.
        SdkTestSupport.await(() -> !received.isEmpty());
        // Drains tasks posted to the main looper so a second, late answer would be recorded before
        // the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // A callback answered twice fails here, not just one answered zero times.
        assertEquals(1, received.size());
        return received.get(0);
    }

    private static DetectID sdk() {
        // Looks the SDK up from the current application each time, so it reflects what the module
        // just stored.
        return DetectIDBase.sdk(RuntimeEnvironment.getApplication());
    }

    /** RFC 6238 TOTP (HMAC-SHA1, 30 s, 6 digits) of a hex seed at a time. */
    private static String totp(String hexSeed, long millis) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        // Prefixing "10" keeps leading zero bytes that BigInteger would drop. For seed "00ff",
        // "1000ff" gives bytes {0x10, 0x00, 0xff}. Because 0x10 has its high bit clear, no sign
        // byte is added.
        byte[] seed = new BigInteger("10" + hexSeed, 16).toByteArray();
        // Dropping the first byte removes the 0x10 prefix, leaving the key {0x00, 0xff}.
        mac.init(new SecretKeySpec(Arrays.copyOfRange(seed, 1, seed.length), "HmacSHA1"));
        // The counter is the number of whole 30-second steps, as an 8-byte big-endian long; for
        // example, 95_000 ms gives 3.
        byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(millis / 30_000).array());
        // The low nibble of the last hash byte gives an offset from 0 to 15, and the 4 bytes read
        // from there always fit in the 20-byte SHA-1 hash.
        int offset = hash[hash.length - 1] & 0xf;
        // Masking the sign bit makes the value non-negative before the modulo.
        int binary = ByteBuffer.wrap(hash, offset, 4).getInt() & 0x7fffffff;
        // Keeps the last six digits and zero-pads them, so 1234 becomes "001234".
        return String.format("%06d", binary % 1_000_000);
    }

    @Test
    public void appStartsWithItsPackagesLightModeAndMarketingSettings() {
        List<Class<?>> packages = new ArrayList<>();
        for (ReactPackage reactPackage : app.getReactNativeHost().getReactInstanceManager().getPackages()) {
            packages.add(reactPackage.getClass());
        }
        // containsAll ignores both order and any extra packages the app adds.
        assertTrue(packages.containsAll(Arrays.asList(MainReactPackage.class, RNMeltaTecPackage.class, RootDevicePackage.class,
                DetectIdPackage.class, BiometricsPackage.class, BoldFontPackage.class)));
        // The application forces light mode at startup.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        SdkConfig config = SdkConfig.getConfig();
        assertEquals(app.getString(R.string.MoEngageAppKey), config.appId);
        assertEquals(DataCenter.DATA_CENTER_2, config.dataCenter);
        assertEquals(R.drawable.small_icon, config.notificationConfig.smallIcon);
        assertEquals(R.drawable.large_icon, config.notificationConfig.largeIcon);
    }

    @Test
    public void detectIdModuleStoresTheSdkSettings() {
        detectIdModule();
        SharedPreferences preferences = app.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        // The default here is false, so a true result proves the module wrote the key.
        assertTrue(preferences.getBoolean("secure_certificate_pinning_enable", false));
        for (String off : new String[]{"showRegistrationResponseAlerts", "showPushAlertDialog", "showPushTransactionDialog",
                "showTransactionResponseAlerts", "show_qr_transaction_dialog_sp", "show_qr_transaction_response_alerts",
                "FACE_ENABLE_REGISTRATION_NOTIFICATION", "FACE_ENABLE_AUTHENTICATION_NOTIFICATION",
                "ENABLE_AUTOMATIC_FACE_REGISTRATION_PUSH_OPEN", "ENABLE_AUTOMATIC_FACE_AUTHENTICATION_PUSH_OPEN",
                "enable_badge_number"}) {
            // The default here is true, so every false result proves the module wrote that key
            // off.
            assertFalse(off, preferences.getBoolean(off, true));
        }
    }

    @Test
    public void registrationStoresOneAccountAndReportsRefusedCodes() throws Exception {
        DetectIdModule module = detectIdModule();
        // A code the server issued is accepted with the answer {true, "200"}.
        assertArrayEquals(new Object[]{true, "200"},
                call(cb -> module.registerDevice(server.registrationUrl(server.issueCode("ana")), cb)));
        assertEquals(1, sdk().getAccounts().size());
        assertEquals("Org", sdk().getAccounts().get(0).organizationName);
        long first = sdk().getAccounts().get(0).registrationDate;

        // Waits a few milliseconds so the re-registration gets a different registrationDate.
        Thread.sleep(5);
        assertArrayEquals(new Object[]{true, "200"},
                call(cb -> module.registerDevice(server.registrationUrl(server.issueCode("ana")), cb)));
        // Registering the same user again replaces the account instead of adding a second one.
        assertEquals(1, sdk().getAccounts().size());
        assertNotEquals(first, sdk().getAccounts().get(0).registrationDate);

        // A code the server never issued is answered with {false, "1011"}.
        assertArrayEquals(new Object[]{false, "1011"}, call(cb -> module.registerDevice(server.registrationUrl("0"), cb)));
        // A null URL is answered with false alone, without a code, while an empty URL also carries
        // "500".
        assertArrayEquals(new Object[]{false}, call(cb -> module.registerDevice(null, cb)));
        assertArrayEquals(new Object[]{false, "500"}, call(cb -> module.registerDevice("", cb)));
        // A 200 without a body stores nothing.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Binding to port 0 lets the system pick a free port, which getPort() reads back below.
        empty.createContext("/", exchange -> {
            // A length of -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        try {
            String url = "http://127.0.0.1:" + empty.getAddress().getPort() + "/r?code=1";
            assertArrayEquals(new Object[]{false, "500"}, call(cb -> module.registerDevice(url, cb)));
        } finally {
            // stop(0) in finally releases the port even if the assertion fails.
            empty.stop(0);
        }
        // An unreadable account store makes the SDK throw: the callback is still answered, once.
        app.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit().putString("push_accounts", "zz").commit();
        // A non-readable push_accounts value is stored first, and registration must still answer
        // exactly once with {false, "500"}.
        assertArrayEquals(new Object[]{false, "500"},
                call(cb -> module.registerDevice(server.registrationUrl(server.issueCode("ana")), cb)));
    }

    @Test
    public void tokenIsTheTotpOfTheSeedTheServerIssued() throws Exception {
        DetectIdModule module = detectIdModule();
        // With no account stored, getToken answers with no arguments.
        assertArrayEquals(new Object[0], call(module::getToken));
        call(cb -> module.registerDevice(server.registrationUrl(server.issueCode("ana")), cb));
        // The seed is read from the server's record for "ana", not from the device.
        String seed = server.device("ana").seed;

        long before = System.currentTimeMillis();
        Object[] token = call(module::getToken);
        long after = System.currentTimeMillis();
        // The clock may cross a 30-second step between the two readings, so the token may match
        // either one.
        assertTrue(Arrays.toString(token), token[0].equals(totp(seed, before)) || token[0].equals(totp(seed, after)));
        // The second element is an int checked to fall between 0 and 99.
        assertTrue((int) token[1] >= 0 && (int) token[1] < 100);
    }

    @Test
    public void deviceIdIsStableAndRemovalLeavesNoAccount() throws Exception {
        DetectIdModule module = detectIdModule();
        Object[] deviceId = call(module::getDeviceId);
        assertFalse(((String) deviceId[0]).isEmpty());
        // A second call answers with the identical device id.
        assertArrayEquals(deviceId, call(module::getDeviceId));

        call(cb -> module.registerDevice(server.registrationUrl(server.issueCode("ana")), cb));
        // removeAccount answers {true}, after which no account exists and getToken goes back to an
        // empty answer.
        assertArrayEquals(new Object[]{true}, call(module::removeAccount));
        assertFalse(sdk().existAccounts());
        assertArrayEquals(new Object[0], call(module::getToken));
    }
}
