/*
 * Builds a PendingIntent for a broadcast, activity or service that targets the given class, with
 * every map entry copied into the intent as a string extra.
 */
package net.teldalix.did.util;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Map;

public class PendingIntentFactory {

    public enum PendingIntentTarget {
        BROADCAST, ACTIVITY, SERVICE
    }

    public static PendingIntent createPendingIntent(int requestCode, Map<String, String> data, Class<?> destiny, PendingIntentTarget pendingIntentTarget, Context context) {
        Intent intent = new Intent(context, destiny);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }

        PendingIntent res;
        // From API 23 (M) on, every result is immutable; older versions get no mutability flag.
        int mutableFlags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? PendingIntent.FLAG_IMMUTABLE : 0;

        switch (pendingIntentTarget) {
            case BROADCAST:
                res = PendingIntent.getBroadcast(context, requestCode, intent, mutableFlags | PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            case ACTIVITY:
                // Activity intents go through TaskStackBuilder, which adds the target's parent
                // activities so that back navigation follows them.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addNextIntentWithParentStack(intent);
                res = stackBuilder.getPendingIntent(requestCode, mutableFlags | PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            case SERVICE:
                // Unlike the other two cases, FLAG_UPDATE_CURRENT is not added here.
                res = PendingIntent.getService(context, requestCode, intent, mutableFlags);
                break;
            default:
                res = null;
        }
        return res;
    }

}
