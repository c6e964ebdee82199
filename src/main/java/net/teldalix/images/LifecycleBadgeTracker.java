/*
 * Keeps one instance per process that registers with the Application for activity lifecycle
 * callbacks. Each time an activity is created, started or resumed, it clears the app icon badge
 * count through ShortcutBadger. Pause and stop are only logged. register or getInstance must run
 * with an Application before any callbacks arrive.
 */
package net.teldalix.images;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import net.teldalix.shortcuts.badge.ShortcutBadger;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class LifecycleBadgeTracker implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = "net.teldalix.did.oz.Lek";

    /**
     * Static singleton: it is created once, by register, and then reused for every later call.
     */
    private static LifecycleBadgeTracker instance;
    private Context context;

    /**
     * Getting the instance also registers it on the first call, so the two entry points have the
     * same effect.
     */
    public static LifecycleBadgeTracker getInstance(Application application) {
        if (instance == null) {
            LifecycleBadgeTracker.register(application);
        }

        return instance;
    }

    public static LifecycleBadgeTracker register(Application application) {
        // The null check stops the same tracker from being registered twice with the Application,
        // which would double every callback.
        if (instance == null) {
            instance = new LifecycleBadgeTracker();
            application.registerActivityLifecycleCallbacks(instance);
        }

        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // The application context, not the activity, is kept and passed to the badger, so the
        // field does not hold on to an activity after it is destroyed.
        context = activity.getApplication().getApplicationContext();

        ShortcutBadger.removeCount(context);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.i(TAG, " Paused activity ");


    }

    @Override
    public void onActivityResumed(Activity activity) {
        context = activity.getApplication().getApplicationContext();
        // The badge is cleared on create, start and resume, so it goes to zero whenever the app
        // comes to the foreground.
        ShortcutBadger.removeCount(context);
        Log.i(TAG, "went foreground");
    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        context = activity.getApplication().getApplicationContext();

        ShortcutBadger.removeCount(context);
    }

    @Override
    public void onActivityStopped(Activity activity) {

        // Going to the background only writes a log line and leaves the badge count as it is.
        Log.i(TAG, " Stoped activity ");
    }
}
