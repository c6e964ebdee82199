/*
 * Checks, under Robolectric, that ComplianceHelper empties stored data and records the two
 * identifier-tracking switches. Each test calls a helper method and then polls the
 * shared-preferences files through await, because the assertions only hold once the helper's
 * effect has landed. setUp installs an SdkConfig for app id "app" before opening the files, and
 * the cache and state file names end in that same id.
 */
package com.moengage.core.internal;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.moengage.core.DataCenter;
import com.moengage.core.SdkConfig;
import com.moengage.core.internal.analytics.AnalyticsHelper;
import com.moengage.core.internal.model.ComplianceType;
import com.moengage.core.internal.storage.CoreRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComplianceHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ComplianceHelper helper = new ComplianceHelper();
    private SharedPreferences cache;
    private SharedPreferences session;
    private SharedPreferences state;

    @Before
    public void setUp() {
        SdkConfig.setConfig(new SdkConfig("app", DataCenter.DATA_CENTER_2, null));
        cache = context.getSharedPreferences("moe_cache_app", Context.MODE_PRIVATE);
        state = context.getSharedPreferences("moe_state_app", Context.MODE_PRIVATE);
        session = context.getSharedPreferences(AnalyticsHelper.PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, so a condition gets about 5 seconds before the test
     * fails. It returns at the first true check.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("not reached in time");
    }

    @Test
    public void clearingEmptiesTheCacheAndKeepsTheSessionOnlyUnderGdpr() throws Exception {
        cache.edit().putString("event", "opened").commit();
        session.edit().putString(AnalyticsHelper.USER_SESSION, "s1").commit();

        helper.clearData(context, ComplianceType.GDPR);
        await(() -> cache.getAll().isEmpty());
        // Under GDPR the session key must survive. This is checked only after the cache is already
        // empty, so the clear has finished.
        assertTrue(session.contains(AnalyticsHelper.USER_SESSION));

        // The cache is refilled so the second clear has something to empty.
        cache.edit().putString("event", "opened").commit();
        helper.clearData(context, ComplianceType.OTHER);
        await(() -> cache.getAll().isEmpty() && !session.contains(AnalyticsHelper.USER_SESSION));
    }

    @Test
    public void enablingAndDisablingTrackingStoresTheState() throws Exception {
        helper.enableAdIdTracking$pichincha(context);
        // The default false means this passes only once true has actually been written.
        await(() -> state.getBoolean(CoreRepository.AD_ID_TRACKING, false));
        helper.disableAdIdTracking$pichincha(context);
        // The default true makes this pass only when false is stored, not when the key is simply
        // missing.
        await(() -> !state.getBoolean(CoreRepository.AD_ID_TRACKING, true));

        helper.enableAndroidIdTracking$pichincha(context);
        await(() -> state.getBoolean(CoreRepository.ANDROID_ID_TRACKING, false));
        helper.disableAndroidIdTracking$pichincha(context);
        await(() -> !state.getBoolean(CoreRepository.ANDROID_ID_TRACKING, true));
    }
}
