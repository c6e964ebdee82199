/*
 * Robolectric tests that build each package's single native module on a fresh
 * ReactApplicationContext and call its @ReactMethods by reflection, recording what each method
 * hands its Callback. Between calls on the same module, each test changes the device state through
 * Robolectric shadows, the JVM security providers or the system configuration. That way each test
 * checks both the answer and whether the module re-reads the state or keeps it.
 */
package com.beltara.pichincha;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.biometrics.BiometricManager;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.soloader.SoLoader;
import com.beltara.pichincha.boldfont.BoldFontPackage;
import com.scottyab.rootbeer.RootBeer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Method;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;

import stub.keystore.AndroidKeyStoreProvider;

/** The app's own bridge modules, called as the JavaScript side calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppModulesTest {

    private ReactApplicationContext context;

    @Before
    public void setUp() {
        SoLoader.setInTestMode();
        // A new context for each test, so modules built in one test share nothing with another.
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    }

    private ReactContextBaseJavaModule module(ReactPackage reactPackage) {
        List<NativeModule> modules = reactPackage.createNativeModules(context);
        // Each package must create exactly one module; the cast then fails for a module that does
        // not extend ReactContextBaseJavaModule.
        assertEquals(1, modules.size());
        return (ReactContextBaseJavaModule) modules.get(0);
    }

    /** Calls a @ReactMethod by name, as the bridge does (some are private), and returns what the callback got. */
    private static Object[] call(Object module, String method) throws Exception {
        List<Object[]> received = new ArrayList<>();
        // getDeclaredMethod finds only methods declared on the module's own class that take one
        // Callback, private ones included, and setAccessible makes those callable.
        Method m = module.getClass().getDeclaredMethod(method, com.facebook.react.bridge.Callback.class);
        m.setAccessible(true);
        // Callback.invoke takes varargs, so each call adds its whole argument array. Exactly one
        // must arrive before invoke returns, so the method has to answer synchronously.
        m.invoke(module, (com.facebook.react.bridge.Callback) received::add);
        assertEquals(1, received.size());
        return received.get(0);
    }

    @Test
    public void rootDeviceAnswersRootBeerAndStaysTrueOnceFound() throws Exception {
        RootDevice rootDevice = (RootDevice) module(new RootDevicePackage());
        ShadowBuild.setTags("release-keys");
        // The expectation for release-keys is RootBeer's own answer on this host, since its other
        // checks depend on the machine running the test.
        boolean hostLooksRooted = new RootBeer(context).isRooted();
        assertArrayEquals(new Object[]{hostLooksRooted}, call(rootDevice, "isRoot"));
        ShadowBuild.setTags("test-keys");
        // test-keys build tags make RootBeer report root.
        assertArrayEquals(new Object[]{true}, call(rootDevice, "isRoot"));
        ShadowBuild.setTags("release-keys");
        // Back on release-keys, the same module still answers true, so a root finding sticks for
        // the module's lifetime.
        assertArrayEquals(new Object[]{true}, call(rootDevice, "isRoot"));
    }

    @Test
    public void biometricTypeFollowsTheDevice() throws Exception {
        ReactContextBaseJavaModule biometrics = module(new BiometricsPackage());
        BiometricManager manager = context.getSystemService(BiometricManager.class);
        // The shadow of the system BiometricManager. Changing it between two calls on one module
        // shows the type is read on each call.
        ShadowBiometricManager device = Shadow.extract(manager);
        device.setCanAuthenticate(true);
        assertArrayEquals(new Object[]{"BIOMETRIC_SUCCESS"}, call(biometrics, "getBiometricType"));
        device.setCanAuthenticate(false);
        assertArrayEquals(new Object[]{"BIOMETRIC_ERROR_NO_HARDWARE"}, call(biometrics, "getBiometricType"));
    }

    @Test
    public void biometricKeyLivesInTheKeyStoreUntilEnrolmentChanges() throws Exception {
        // With the stub's provider removed, both createKey and getBiometricState answer false.
        Security.removeProvider(AndroidKeyStoreProvider.NAME);
        ReactContextBaseJavaModule withoutKeyStore = module(new BiometricsPackage());
        assertArrayEquals(new Object[]{false}, call(withoutKeyStore, "createKey"));
        assertArrayEquals(new Object[]{false}, call(withoutKeyStore, "getBiometricState"));

        AndroidKeyStoreProvider.install();
        // The module is built again after the provider is installed, so nothing from the one made
        // without it carries over.
        ReactContextBaseJavaModule biometrics = module(new BiometricsPackage());
        assertArrayEquals(new Object[]{true}, call(biometrics, "createKey"));
        assertArrayEquals(new Object[]{true}, call(biometrics, "getBiometricState"));
        // After the stub's enrolment change, getBiometricState answers false until createKey runs
        // again; after that it is true.
        AndroidKeyStoreProvider.changeBiometricEnrollment();
        assertArrayEquals(new Object[]{false}, call(biometrics, "getBiometricState"));
        assertArrayEquals(new Object[]{true}, call(biometrics, "createKey"));
        assertArrayEquals(new Object[]{true}, call(biometrics, "getBiometricState"));
    }

    @Test
    public void fontWeightIsTheConfigurationsAdjustment() throws Exception {
        Configuration configuration = new Configuration(Resources.getSystem().getConfiguration());
        // The module's answer is the system configuration's fontWeightAdjustment, here 300, passed
        // to the callback as an Integer.
        configuration.fontWeightAdjustment = 300;
        Resources.getSystem().updateConfiguration(configuration, null);
        assertArrayEquals(new Object[]{300}, call(module(new BoldFontPackage()), "getFontWeight"));
    }
}
