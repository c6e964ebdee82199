package net.teldalix.did;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.data.local.persistence.api.PersistenceFactory;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognitionFactory;
import com.privelio.did.sdk.encryptor.legacy.files.FilesHandlerImpl;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import net.teldalix.did.di.AppComponentHolder;
import net.teldalix.did.di2.AppModule;
import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.firebase_service.FirebaseGCMReceiverService;
import net.teldalix.did.libs.LifecycleCounter;
import net.teldalix.did.network.ServerConnection;
import net.teldalix.images.CipherHelper;
import net.teldalix.images.FingerprintValidator;
import net.teldalix.shortcuts.badge.ShortcutBadger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stub.detectid.DetectIdServer;
import stub.keystore.AndroidKeyStoreProvider;

/** The SDK's object graph and the small features that rest on it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkGraphTest {

    private Application app;

    @Before
    public void setUp() {
        AndroidKeyStoreProvider.install();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void sdkIsBuiltOnceWithEveryModuleAndCountsActivities() throws Exception {
        // The SDK lives as long as the process; other tests in this sandbox may have built it for another application.
        SdkTestSupport.forgetSdk();
        SdkTestSupport.forget(LifecycleCounter.class, "instance");
        AppComponentHolder holder = AppComponentHolder.getInstance(app);
        assertSame(holder, AppComponentHolder.getInstance(app));
        DetectID sdk = DetectIDBase.sdk(app);
        assertSame(sdk, DetectIDBase.sdk(new Activity()));
        assertNotNull(sdk.OTP_API);
        assertNotNull(sdk.PUSH_API);
        assertNotNull(sdk.QR_API);
        assertNotNull(sdk.FACE_API);
        assertNotNull(sdk.INBOX_API);
        assertNotNull(sdk.OFFLINE_API);
        assertNotNull(sdk.CHALLENGE_OTP_API);

        // The holder's store is the SDK's "preferences" file.
        holder.getPersistence().put("graph_probe", 7);
        assertEquals(7, app.getSharedPreferences("preferences", 0).getInt("graph_probe", 0));

        // Building the SDK registers the activity counter the face push auto-open reads.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        assertFalse(LifecycleCounter.getInstance().isBalanced());
        activity.pause().stop();
        assertTrue(LifecycleCounter.getInstance().isBalanced());
    }

    @Test
    public void newPushTokenIsStoredBeforeTheDeviceUpdateSendsIt() throws Exception {
        SdkTestSupport.forgetSdk();
        DetectID sdk = DetectIDBase.sdk(app);
        DetectIdServer.trustOnDevice();
        try (DetectIdServer server = new DetectIdServer("Org")) {
            assertEquals("[200]", SdkTestSupport.register(sdk, server, "ana").toString());
            // The update may start at once: run it inline.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            Robolectric.buildService(FirebaseGCMReceiverService.class).get().onNewToken("token-1");
            SdkTestSupport.await(() -> !server.update.updates.isEmpty());
            assertTrue(server.update.updates.get(0), server.update.updates.get(0).contains("\"phoneId\":\"token-1\""));
        }
    }

    @Test
    public void fingerprintValidatorSkipsEntriesThatAreNoAccount() {
        Persistence persistence = PersistenceFactory.getNewPersistenceInstance(app.getSharedPreferences("preferences", 0));
        DeviceRecognition recognition = DeviceRecognitionFactory.getNewDeviceRecognitionInstance(app, persistence);
        AppModule module = new AppModule(app);
        Encryption encryption = module.provideEncryptionService(app, recognition, new FilesHandlerImpl(app), module.provideAesKey(recognition));
        FingerprintValidator validator = new FingerprintValidator(app, persistence, recognition, encryption);

        persistence.put("push_accounts", encryption.encryptWithDeviceKey("not an account"));
        validator.validate();
        assertEquals(0, persistence.get("fingerprint_valid", 0));

        persistence.put("push_accounts", encryption.encryptWithDeviceKey("not an account") + "|"
                + encryption.encryptWithDeviceKey("{\"clientName\":\"Org\",\"registrationDate\":1}"));
        validator.validate();
        assertEquals(1, persistence.get("fingerprint_valid", 0));
    }

    @Test
    public void badgeIsBroadcastOnlyWhenALauncherListens() {
        assertFalse(ShortcutBadger.applyCount(app, 3));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        Intent badge = new Intent(ShortcutBadger.ACTION_BADGE_COUNT_UPDATE);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(badge, new ResolveInfo());
        assertTrue(ShortcutBadger.applyCount(app, 3));
        assertTrue(ShortcutBadger.removeCount(app));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.size());
        assertEquals(3, sent.get(0).getIntExtra("badge_count", -1));
        assertEquals(0, sent.get(1).getIntExtra("badge_count", -1));
        assertEquals(app.getPackageName(), sent.get(0).getStringExtra("badge_count_package_name"));
    }

    @Test
    public void cipherHelperCallsReachTheirRequests() throws Exception {
        StringBuilder multipart = new StringBuilder();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String accept = exchange.getRequestHeaders().getFirst("Accept");
            String body = read(exchange.getRequestBody());
            int status = 200;
            String reply = "";
            if (path.equals("/text")) {
                reply = exchange.getRequestMethod() + " hello";
            } else if (path.equals("/tx")) {
                status = 400;
            } else if (path.equals("/config")) {
                reply = accept + " " + body;
            } else if (accept.contains("detectid")) {
                // The face upload retries without its custom Accept type after a 406.
                status = 406;
            } else {
                multipart.append(body);
                reply = "first\nlast";
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                exchange.getResponseBody().write(bytes);
            }
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            CipherHelper client = AppComponentHolder.getInstance(app).getCipherHelper();
            assertEquals("GET hello\n", client.loadText(base + "/text"));
            assertEquals("98", client.buildRequest("{}", base + "/tx"));

            ServerConnection face = client;
            assertEquals("application/x-face {\"c\":1}\n", face.buildRequest("{\"c\":1}", base + "/config", "application/x-face"));
            File file = File.createTempFile("face", ".bin");
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            assertEquals("last", face.buildAuthenticationRequest("{\"f\":1}", Collections.singletonList(file), base + "/face"));
            assertTrue(multipart.toString().contains("filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n\u0001\u0002\u0003\r\n"));
            assertTrue(multipart.toString().contains("name=\"JSON_MESSAGE\"\r\n\r\n{\"f\":1}\r\n"));
        } finally {
            server.stop(0);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
