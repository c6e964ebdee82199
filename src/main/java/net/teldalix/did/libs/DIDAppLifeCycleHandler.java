/*
 * Feeds activity lifecycle events into the shared LifecycleCounter. register installs one handler
 * on the application. From then on, each start, stop, pause and resume of any activity bumps the
 * matching count, while create, destroy and save-state events are ignored.
 */
package net.teldalix.did.libs;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class DIDAppLifeCycleHandler implements Application.ActivityLifecycleCallbacks{
    /**
     * Static guard set by register. Once it is non-null, further register calls skip registration,
     * even with a different Application, so events are never counted twice.
     */
    private static DIDAppLifeCycleHandler instance;

    /**
     * Registers the handler with the application once; later calls do nothing.
     */
    public static void register(Application application) {
        if (instance == null) {
            instance = new DIDAppLifeCycleHandler();
            application.registerActivityLifecycleCallbacks(instance);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        LifecycleCounter.getInstance().recordPause();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LifecycleCounter.getInstance().recordResume();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        LifecycleCounter.getInstance().recordStart();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LifecycleCounter.getInstance().recordStop();
    }
}
