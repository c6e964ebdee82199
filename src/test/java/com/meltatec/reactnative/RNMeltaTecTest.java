/*
 * Exercises the RNMeltaTec React module through the package that registers it, with a
 * CollectionServer receiving what the MeltaTecClient singleton sends. setUp configures the server
 * and makes a resumed Activity the React context's current activity. tearDown stops the shared
 * client so every test starts from STOPPED. call() invokes a module method by name with a
 * recording Promise, await() polls while draining the main looper, and items() reads the server's
 * received data by group. Tests check promise results and states, start-up device facts and
 * session ids, and context changes. They also cover pausing and backgrounding, log filtering,
 * touch and sensor collection, and the WebView bridge in hybrid mode.
 */
package com.meltatec.reactnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.meltatec.client.android.sdk.MeltaTecClient;
import com.meltatec.client.android.sdk.contract.State;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import stub.meltatec.CollectionServer;

/** The RNMeltaTec module, obtained from its package as the app registers it, against the stand-in collection server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RNMeltaTecTest {
    /**
     * Created fresh with the configuration from setUp and stopped in tearDown.
     */
    private CollectionServer server;
    private ReactApplicationContext context;
    /**
     * Kept as a controller so tests can drive the activity through pause, stop, start and resume.
     */
    private ActivityController<Activity> activity;
    private NativeModule module;

    /** What the module settled its promise with. */
    private static final class Result {
        /**
         * Set by resolve. value, code and message all stay null until the promise is settled, so a
         * null code means the call was not rejected.
         */
        Object value;
        /**
         * Set by reject together with message, from its first two arguments.
         */
        String code;
        String message;
    }

    @Before
    public void setUp() throws Exception {
        // Builds on allEnabled(100) with an accelerometer threshold and a keep-alive interval. The
        // sensor and hybrid tests run under these settings.
        JSONObject configuration = CollectionServer.allEnabled(100).put("accelerometerEventsThreshold", 0.5)
                .put("slaveKeepAliveInterval", 100);
        server = new CollectionServer(configuration);
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(Activity.class).setup();
        // The activity must be current before the module is created and started, because the
        // collector works in that screen.
        context.onHostResume(activity.get());
        List<NativeModule> modules = new RNMeltaTecPackage().createNativeModules(context);
        assertEquals(1, modules.size());
        module = modules.get(0);
        assertEquals("RNMeltaTec", module.getName());
    }

    @After
    public void tearDown() {
        // MeltaTecClient.INSTANCE is shared across tests. It is stopped only if still running,
        // since stopping a stopped client fails.
        if (MeltaTecClient.INSTANCE.getState() != State.STOPPED) MeltaTecClient.INSTANCE.stop();
        server.stop();
    }

    private Result call(String name, Object... args) throws Exception {
        Result result = new Result();
        // The proxy records only resolve and reject; any other Promise method returns null without
        // a trace.
        Promise promise = (Promise) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Promise.class}, (p, m, a) -> {
            if (m.getName().equals("resolve")) result.value = a[0];
            else if (m.getName().equals("reject")) { result.code = (String) a[0]; result.message = (String) a[1]; }
            return null;
        });
        // The promise always goes in as the last argument after the supplied ones.
        Object[] all = java.util.Arrays.copyOf(args, args.length + 1);
        all[args.length] = promise;
        // getMethods includes public inherited methods, and every method with that name is
        // invoked.
        for (Method m : module.getClass().getMethods()) {
            if (m.getName().equals(name)) m.invoke(module, all);
        }
        // A single idle captures results settled on the main looper. Anything settled later must
        // be waited for with await().
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Drains the main looper between checks so work posted there can make the condition true.
        // The test fails after 10 seconds.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void sleep(long millis) throws InterruptedException {
        long until = System.currentTimeMillis() + millis;
        // Waits through await() instead of Thread.sleep, so main-looper tasks keep running during
        // the pause.
        await(() -> System.currentTimeMillis() > until);
    }

    private List<JSONArray> items(String group) {
        try {
            // Wrapped because the lambdas passed to await() cannot throw checked exceptions.
            return server.items(group);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private String state() throws Exception {
        // getState resolves with a JSON string; only its stateName field is returned.
        return new JSONObject((String) call("getState").value).getString("stateName");
    }

    private void startAndWait() throws Exception {
        Result r = call("start", server.url(), "cid1", "csid1", false);
        // On failure the message shows the rejection's code and message instead of a bare null.
        assertEquals(r.code + ": " + r.message, "{'result':'ok'}", r.value);
        await(() -> MeltaTecClient.INSTANCE.getState() == State.STARTED);
    }

    private static JSONArray find(List<JSONArray> statics, String name) throws Exception {
        // Each static item is an array whose first element is the fact's name and whose second
        // element is its value.
        for (JSONArray item : statics) if (item.getString(0).equals(name)) return item;
        throw new AssertionError("no static " + name + " in " + statics);
    }

    @Test
    public void startSendsDeviceFactsAndStopEndsCollection() throws Exception {
        ShadowBuild.setManufacturer("Maker");
        ShadowBuild.setModel("M1");
        ShadowBuild.setVersionRelease("14");
        // "310260" is expected back as sim_data values 310 and 260.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("310260");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1L << 31 bytes is 2048 MiB, which is the device_memory value asserted below.
        memory.totalMem = 1L << 31;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        TimeZone zone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        // GMT+02:00 is expected as a time_zone offset of 120 minutes.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        Locale.setDefault(new Locale("es", "EC"));
        // Time zone and locale are JVM-wide, so finally restores them and they do not leak into
        // other tests.
        try {
            // An empty server URL is rejected with invalid_argument.
            Result missing = call("start", "", "cid1", "csid1", false);
            assertEquals("invalid_argument", missing.code);
            assertEquals("Missing wupUrl", missing.message);

            assertEquals("{'result':'ok'}", call("start", server.url(), "cid1", "csid1", false).value);
            // start resolves before the client is running, so the state right after is STARTING.
            assertEquals("STARTING", state());
            await(() -> MeltaTecClient.INSTANCE.getState() == State.STARTED);
            JSONObject state = new JSONObject((String) call("getState").value);
            // state carries a numeric code, "2" here, alongside the name.
            assertEquals("2", state.getString("state"));
            assertEquals("STARTED", state.getString("stateName"));
            // Starting an already started client is rejected with sdk_error.
            assertEquals("sdk_error", call("start", server.url(), "cid1", "csid1", false).code);

            await(() -> !items("static").isEmpty());
            List<JSONArray> statics = items("static");
            assertEquals("M1", find(statics, "device_model").getString(1));
            assertEquals("Maker M1", find(statics, "client_platform").getString(1));
            assertEquals("14", find(statics, "os").getString(1));
            assertEquals("es_EC", find(statics, "main_lang").getString(1));
            assertEquals(120, find(statics, "time_zone").getInt(1));
            assertEquals(2048.0, find(statics, "device_memory").getDouble(1), 0);
            JSONArray sim = find(statics, "sim_data").getJSONArray(1);
            assertEquals(310, sim.getInt(1));
            assertEquals(260, sim.getInt(2));
            JSONObject first = server.received().get(0);
            assertEquals("cid1", first.getString("cid"));
            assertEquals("csid1", first.getString("csid"));
            // The first request carries the customer and session ids but a null sid; the second
            // carries sid "session-1".
            assertTrue(first.isNull("sid"));
            assertEquals("session-1", server.received().get(1).getString("sid"));

            assertEquals(null, call("stop").code);
            assertEquals("STOPPED", state());
            // Stopping twice, or changing context after stopping, is rejected with sdk_error.
            assertEquals("sdk_error", call("stop").code);
            assertEquals("sdk_error", call("changeContext", "HOME").code);
        } finally {
            TimeZone.setDefault(zone);
            Locale.setDefault(locale);
        }
    }

    @Test
    public void contextChangeAndCustomerSessionReachTheServer() throws Exception {
        startAndWait();
        assertEquals("Missing contextName", call("changeContext", "").message);
        // Both empty-argument cases are rejected with invalid_argument and a message naming the
        // missing argument.
        assertEquals("Missing customerSessionID", call("updateCustomerSessionID", "").message);
        assertEquals("invalid_argument", call("updateCustomerSessionID", "").code);

        assertEquals(null, call("updateCustomerSessionID", "csid2").code);
        assertEquals(null, call("changeContext", "LOGIN").code);
        await(() -> !items("contextChange").isEmpty());
        JSONArray change = items("contextChange").get(0);
        // In the contextChange item, the activity's class name and the new context name sit at
        // indices 1 and 2.
        assertEquals(1, change.getInt(0));
        assertEquals(Activity.class.getName(), change.getString(1));
        assertEquals("LOGIN", change.getString(2));
        assertEquals("", change.getString(4));
        assertEquals(-1, change.getInt(5));
        List<JSONObject> received = server.received();
        JSONObject last = received.get(received.size() - 1);
        // Requests sent after updateCustomerSessionID carry the new csid.
        assertEquals("csid2", last.getString("csid"));
        assertTrue(last.getJSONObject("data").has("contextChange"));
    }

    @Test
    public void pauseResumeAndBackgroundStopAndRestartSending() throws Exception {
        startAndWait();
        assertEquals(null, call("pause").code);
        assertEquals("PAUSED", state());
        // Pausing an already paused client is rejected.
        assertEquals("sdk_error", call("pause").code);
        call("changeContext", "PAUSED_SCREEN");
        // The first 200 ms lets requests already in flight arrive, and the count must then hold
        // still for another 500 ms.
        sleep(200);
        int count = server.received().size();
        sleep(500);
        assertEquals(count, server.received().size());
        assertEquals(null, call("resume").code);
        assertEquals("STARTED", state());

        // Sending the activity to the background pauses the client, and bringing it back restarts
        // it without any module call.
        activity.pause().stop();
        assertEquals("PAUSED", state());
        activity.start().resume();
        assertEquals("STARTED", state());
        await(() -> items("applicationEvents").size() == 2);
        // The two application events are expected with field 3 set to 1 for going to the
        // background, then 0 for coming back.
        assertEquals(1, items("applicationEvents").get(0).getInt(3));
        assertEquals(0, items("applicationEvents").get(1).getInt(3));
    }

    @Test
    public void logLevelFiltersTheLibraryLog() throws Exception {
        // Level 4 suppresses the first warning and level 3 lets the second through, so exactly one
        // "w2" entry is logged.
        call("setLogLevel", 4);
        com.meltatec.client.android.sdk.core.logging.Log.Companion.getLogger().warning("w1");
        call("setLogLevel", 3);
        com.meltatec.client.android.sdk.core.logging.Log.Companion.getLogger().warning("w2");
        call("setLogLevel", 0);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MeltaTec");
        assertEquals(1, logs.size());
        assertEquals("w2", logs.get(0).msg);
    }

    @Test
    public void longPressAndAccelerometerAreCollectedAndSent() throws Exception {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor is added before start so the client can find it when collection begins.
        shadowOf(sensors).addSensor(accelerometer);
        startAndWait();

        long now = SystemClock.uptimeMillis();
        activity.get().getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50f, 60f, 0));
        // Advances the main looper just past the long-press timeout so the pending long press
        // fires without an ACTION_UP.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 1, java.util.concurrent.TimeUnit.MILLISECONDS);
        for (float[] values : new float[][]{{0f, 0f, 9.8f}, {0.3f, 0.4f, 9.8f}, {0.3f, 0.4f, 9.9f}}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(values).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        }
        // Waits for the long press and at least two accelerometer events; exactly two of the three
        // readings are then expected.
        await(() -> !items("longPressEvents").isEmpty() && items("accelerometerEvents").size() >= 2);
        JSONArray press = items("longPressEvents").get(0);
        // The press coordinates sit at indices 3 and 4 and match the touch at (50, 60).
        assertEquals(50.0, press.getDouble(3), 0);
        assertEquals(60.0, press.getDouble(4), 0);
        List<JSONArray> motion = items("accelerometerEvents");
        assertEquals(2, motion.size());
        // The second sent event is the reading (0.3, 0.4, 9.8), at indices 3 to 5.
        assertEquals(0.3, motion.get(1).getDouble(3), 0);
        assertEquals(0.4, motion.get(1).getDouble(4), 0);
        assertEquals(9.8, motion.get(1).getDouble(5), 0);
    }

    @Test
    public void hybridModeConnectsTheWebViewAgentAndReconnectsWithoutKeepAlive() throws Exception {
        WebView web = new WebView(activity.get());
        // The WebView is on screen before start, so the hybrid start passes true and finds it.
        activity.get().setContentView(web);
        assertEquals("{'result':'ok'}", call("start", server.url(), "cid1", "csid1", true).value);
        await(() -> MeltaTecClient.INSTANCE.getState() == State.STARTED);
        shadowOf(Looper.getMainLooper()).idle();
        // After start, the client has evaluated JavaScript in the page containing
        // "updateSlaveConf".
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"updateSlaveConf\""));
        Object channel = shadowOf(web).getJavascriptInterface("updateMasterContext");
        // Reflection is used because the registered interface's class is not visible to this test.
        channel.getClass().getMethod("postMessage", String.class).invoke(channel, "alive");
        web.removeJavascriptInterface("dummyHandler");
        assertNull(shadowOf(web).getJavascriptInterface("dummyHandler"));
        // After dummyHandler is removed, the client is expected to register it again while
        // updateMasterContext stays in place.
        await(() -> shadowOf(web).getJavascriptInterface("dummyHandler") != null);
        assertNotNull(shadowOf(web).getJavascriptInterface("updateMasterContext"));
    }
}
