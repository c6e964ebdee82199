package net.teldalix.did;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import net.teldalix.did.di.AppComponentHolder;
import net.teldalix.did.firebase_service.FirebaseGCMReceiverService;
import net.teldalix.did.libs.DIDAppLifeCycleHandler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.detectid.DetectIdServer;

/** What the DetectID tests share: a fresh SDK, waiting on its work, registering the device, pushes and screens. */
public final class SdkTestSupport {

    private SdkTestSupport() {
    }

    /** Clears a static field: the SDK's singletons live as long as the process, each test has its own application. */
    public static void forget(Class<?> owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on owner itself, not inherited ones; a wrong
        // name throws NoSuchFieldException and fails the calling test.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // The null receiver works only for a static field. An instance field throws
        // NullPointerException, and a static final one throws IllegalAccessException even after
        // setAccessible.
        field.set(null, null);
    }

    /** Forgets the SDK, its object graph and its lifecycle handler, so the next call builds them for this application. */
    public static void forgetSdk() throws Exception {
        forget(AppComponentHolder.class, "instance");
        forget(DetectIDBase.class, "sdkInstance");
        forget(DIDAppLifeCycleHandler.class, "instance");
    }

    /** Runs the main looper until the condition holds (failing after 20 s); the SDK's requests run on background threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before any idling or sleeping, so one that already holds
        // returns at once. The 10 ms sleep gives background threads time between polls.
        for (long end = System.currentTimeMillis() + 20_000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs what the background work posted to the main thread, where listeners such
            // as the registration one are called.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Registers the device for a user of the stand-in server by the URL with its activation code: the codes received. */
    public static List<String> register(DetectID sdk, DetectIdServer server, String user) throws InterruptedException {
        List<String> codes = new ArrayList<>();
        // The listener is set before the registration starts, so even an immediate response is
        // collected.
        sdk.setDeviceRegistrationServerResponseListener(codes::add);
        sdk.didRegistration(server.registrationUrl(server.issueCode(user)));
        // This returns on the first code, but the listener still appends to the returned list, so
        // later responses show up in it too.
        await(() -> !codes.isEmpty());
        return codes;
    }

    /** Firebase hands the message's data map to the app's messaging service. */
    public static void receive(Map<String, String> data) {
        // Only get() is called on the controller, so the service's onCreate never runs; only the
        // message callback does.
        Robolectric.buildService(FirebaseGCMReceiverService.class).get()
                .onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build());
    }

    /** The notifications the application shows. */
    public static List<Notification> notifications() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The text views under a view, in order. */
    public static List<TextView> texts(View view) {
        return texts(view, new ArrayList<>());
    }

    private static List<TextView> texts(View view, List<TextView> found) {
        // Buttons are TextViews, so they are collected in layout order too; startButton relies on
        // this.
        if (view instanceof TextView) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
