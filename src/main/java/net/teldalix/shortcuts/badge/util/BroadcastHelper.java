/*
 * Reports whether any broadcast receiver on the device matches a given intent, by asking the
 * package manager.
 */
package net.teldalix.shortcuts.badge.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class BroadcastHelper {

    public static boolean canResolveBroadcast (Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // Flags of 0 apply no extra match filters to the query.
        List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(intent, 0);

        // A null result and an empty list both count as unresolvable.
        return receivers != null && receivers.size() > 0;
    }

}
