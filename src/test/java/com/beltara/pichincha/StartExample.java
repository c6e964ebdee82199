/*
 * Prints a walkthrough of the app's native React modules instead of asserting results. start()
 * reads the application's startup settings and fills modules with the modules of each non-Turbo
 * package. It then calls them by name in a fixed script: device and biometric queries, a DetectID
 * registration cycle against a local DetectIdServer, and the collector's lifecycle against a
 * CollectionServer. call() finds each @ReactMethod by reflection and appends a recording callback
 * or promise. It then waits up to 20 seconds and prints every answer that arrived.
 */
package com.beltara.pichincha;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;

import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.soloader.SoLoader;
import com.moengage.core.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.detectid.DetectIdServer;
import stub.meltatec.CollectionServer;
import stub.keystore.AndroidKeyStoreProvider;

/**
 * The start: Robolectric creates MainApplication from the manifest, then this does what the JavaScript side
 * would: it creates the native modules of the app's React packages and calls their methods, printing each
 * input and what each callback receives. Run: mvn -B -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartExample {

    /**
     * Keyed by getName() in insertion order; a later module with the same name replaces an earlier
     * one. Only modules from non-Turbo packages land here, so only those can be called.
     */
    private final Map<String, NativeModule> modules = new LinkedHashMap<>();

    @Test
    public void start() throws Exception {
        // The host side: React Native's native loader in test mode, and the platform key store.
        SoLoader.setInTestMode();
        AndroidKeyStoreProvider.install();
        // With lazy loading on, the application is created here, after SoLoader and the key store
        // are set up.
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        SdkConfig moengage = SdkConfig.getConfig();
        System.out.println("MainApplication started: night mode " + AppCompatDelegate.getDefaultNightMode()
                + " (MODE_NIGHT_NO), MoEngage app id " + moengage.appId + ", " + moengage.dataCenter
                + ", notification icons " + moengage.notificationConfig.smallIcon + "/" + moengage.notificationConfig.largeIcon);

        // One shared context serves every module created below and later receives the activity for
        // the collector.
        ReactApplicationContext context = new ReactApplicationContext(app);
        for (ReactPackage reactPackage : app.getReactNativeHost().getReactInstanceManager().getPackages()) {
            List<String> names = new ArrayList<>();
            // Turbo packages are never instantiated here; only the names from their module info
            // provider are printed.
            if (reactPackage instanceof TurboReactPackage) {
                // React Native's own modules: the JavaScript framework drives them; listed here.
                names.addAll(((TurboReactPackage) reactPackage).getReactModuleInfoProvider().getReactModuleInfos().keySet());
            } else {
                for (NativeModule module : reactPackage.createNativeModules(context)) {
                    modules.put(module.getName(), module);
                    names.add(module.getName());
                }
            }
            System.out.println("package " + reactPackage.getClass().getSimpleName() + ": " + names);
        }

        DetectIdServer.trustOnDevice();
        // try-with-resources closes the server once the DetectID script ends, before the collector
        // part starts.
        try (DetectIdServer server = new DetectIdServer("Banco Pichincha")) {
            System.out.println("stand-in DetectID server at " + server.url());
            call("RootDevice", "isRoot");
            call("Biometrics", "getBiometricType");
            call("Biometrics", "createKey");
            call("Biometrics", "getBiometricState");
            call("BoldFontModule", "getFontWeight");
            // Called before any registration, so this prints what getToken answers with no
            // account.
            call("RNDetectIdModule", "getToken");
            call("RNDetectIdModule", "registerDevice", server.registrationUrl(server.issueCode("ana")));
            call("RNDetectIdModule", "getToken");
            call("RNDetectIdModule", "getDeviceId");
            // A code the server never issued, which shows the refused answer.
            call("RNDetectIdModule", "registerDevice", server.registrationUrl("00000000"));
            // The cast passes one null argument. Without it, null would become the varargs array
            // itself, and Arrays.copyOf in call() would throw.
            call("RNDetectIdModule", "registerDevice", (Object) null);
            call("RNDetectIdModule", "registerDevice", server.registrationUrl(server.issueCode("ana")));
            // Registers again and then removes the account, so the final getToken shows the answer
            // with no account.
            call("RNDetectIdModule", "removeAccount");
            call("RNDetectIdModule", "getToken");
            System.out.println("devices the server holds: " + server.devices().size());
        }

        // The behavioural collector runs in the app's screen and sends to its collection server.
        context.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
        CollectionServer collection = new CollectionServer(CollectionServer.allEnabled(500));
        try {
            // The arguments are the server URL, customer id, session id and false. RNMeltaTecTest
            // passes true in that last position in its hybrid-mode test.
            call("RNMeltaTec", "start", collection.url(), "customer-1", "session-1", false);
            call("RNMeltaTec", "getState");
            call("RNMeltaTec", "changeContext", "login");
            call("RNMeltaTec", "updateCustomerSessionID", "session-2");
            call("RNMeltaTec", "pause");
            call("RNMeltaTec", "resume");
            call("RNMeltaTec", "setLogLevel", 3);
            call("RNMeltaTec", "stop");
            System.out.println("requests the collection server got: " + collection.received().size());
        } finally {
            // Stopped in finally so the server does not outlive a failed call.
            collection.stop();
        }
    }

    /** Calls a module's @ReactMethod as the bridge does, with a callback or promise, and waits for the answer. */
    private void call(String moduleName, String methodName, Object... input) throws Exception {
        NativeModule module = modules.get(moduleName);
        // getDeclaredMethods sees only methods declared on the module's own class, including
        // non-public ones, not inherited ones.
        for (Method method : module.getClass().getDeclaredMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
                List<Object[]> received = new ArrayList<>();
                // The copy is one slot longer; the extra null slot receives the callback or
                // promise.
                Object[] args = Arrays.copyOf(input, input.length + 1);
                Class<?>[] types = method.getParameterTypes();
                // The parameter right after the supplied inputs decides which kind to pass. So
                // input must supply every parameter except the last.
                args[input.length] = types[input.length] == Promise.class
                        ? Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Promise.class},
                                (promise, settle, with) -> received.add(prepend(settle.getName(), with)))
                        : (Callback) (Object[] answer) -> received.add(prepend("callback", answer));
                System.out.println(moduleName + "." + methodName + Arrays.toString(input).replace('[', '(').replace(']', ')'));
                // Needed to invoke non-public methods found through getDeclaredMethods.
                method.setAccessible(true);
                method.invoke(module, args);
                // Polls every 10 ms while draining the main looper and stops at the first answer
                // or after 20 seconds. If nothing arrives, the loop prints nothing further.
                for (long end = System.currentTimeMillis() + 20_000; received.isEmpty() && System.currentTimeMillis() < end; ) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(10);
                }
                // Prints every recorded answer, e.g. {"callback", true, "200"} becomes "  ->
                // callback(true, 200)".
                for (Object[] answer : received) {
                    System.out.println("  -> " + answer[0] + Arrays.toString(Arrays.copyOfRange(answer, 1, answer.length))
                            .replace('[', '(').replace(']', ')'));
                }
                // Only the first matching method is invoked.
                return;
            }
        }
        throw new NoSuchMethodException(moduleName + "." + methodName);
    }

    private static Object[] prepend(String what, Object[] answer) {
        // A proxy gets a null argument array for a method without parameters. That case counts as
        // zero answers, so the result holds only the label.
        Object[] all = new Object[(answer == null ? 0 : answer.length) + 1];
        all[0] = what;
        if (answer != null) {
            System.arraycopy(answer, 0, all, 1, answer.length);
        }
        return all;
    }
}
