/*
 * Builds one BADGE_COUNT_UPDATE broadcast carrying the count, this package's name and, when there
 * is one, its launcher activity class. It is sent only when BroadcastHelper says a receiver
 * resolves it. applyCountOrThrow reports both the no-receiver case and a failed send as
 * ShortcutBadgeException, and applyCount turns those into false with a debug log.
 */
package net.teldalix.shortcuts.badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import net.teldalix.shortcuts.badge.util.BroadcastHelper;

/**
 * Sets the launcher badge of the app by broadcasting the badge count for the app's launcher
 * component. Nothing is sent when no receiver handles the broadcast.
 */
public final class ShortcutBadger {

    private static final String TAG = "ShortcutBadger";
    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";
    public static final String EXTRA_BADGE_COUNT = "badge_count";
    public static final String EXTRA_PACKAGE_NAME = "badge_count_package_name";
    public static final String EXTRA_CLASS_NAME = "badge_count_class_name";

    private ShortcutBadger() {
    }

    /**
     * True when the badge broadcast was sent; false when no receiver handles it.
     */
    public static boolean applyCount(Context context, int badgeCount) {
        try {
            applyCountOrThrow(context, badgeCount);
            return true;
        } catch (ShortcutBadgeException e) {
            Log.d(TAG, "Unable to execute badge", e);
            return false;
        }
    }

    /**
     * Clears the badge by sending a count of 0 through the same path.
     */
    public static boolean removeCount(Context context) {
        return applyCount(context, 0);
    }

    private static void applyCountOrThrow(Context context, int badgeCount) throws ShortcutBadgeException {
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra(EXTRA_BADGE_COUNT, badgeCount);
        intent.putExtra(EXTRA_PACKAGE_NAME, context.getPackageName());
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // getLaunchIntentForPackage returns null for a package with no launcher activity; the
        // class name extra is then left out.
        ComponentName component = launchIntent == null ? null : launchIntent.getComponent();
        if (component != null) {
            intent.putExtra(EXTRA_CLASS_NAME, component.getClassName());
        }
        if (!BroadcastHelper.canResolveBroadcast(context, intent)) {
            throw new ShortcutBadgeException("No receiver for the badge intent: " + intent);
        }
        // Runtime failures of sendBroadcast, such as a SecurityException, are wrapped, so
        // applyCount reports false instead of throwing.
        try {
            context.sendBroadcast(intent);
        } catch (RuntimeException e) {
            throw new ShortcutBadgeException("Badge broadcast failed", e);
        }
    }
}
