/*
 * Checks Google Play services availability with GoogleApiAvailability and logs under the "DIDPush"
 * tag when it is unusable. A user-resolvable problem shows the library's error notification, while
 * an unsupported device closes the Activity held as context. Any exception is logged through
 * LogUtils and counted as unavailable.
 */
package net.teldalix.did.firebase_service;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.privelio.did.sdk.data.utils.LogMessagePriority;
import com.privelio.did.sdk.data.utils.LogUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class PlayServicesChecker implements PlayServicesCheck {

    private Context context;

    public PlayServicesChecker(Context context) {
        this.context = context;
    }

    @Override
    public void ensurePlayServices() {
        // Only a log line is written on failure; the caller is not told the result.
        if (!checkPlayServices(context)){
            Log.i("DIDPush", "No valid Google Play Services APK found.");
        }
    }

    private boolean checkPlayServices(Context context) {
        try {
            GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
            // Any code other than SUCCESS, resolvable or not, leads to false.
            if (resultCode != ConnectionResult.SUCCESS) {
                if (apiAvailability.isUserResolvableError(resultCode)) {
                    // A resolvable case only posts a notification; the Activity stays open.
                    apiAvailability.showErrorNotification(context, resultCode);
                } else {
                    Log.i("DIDPush", "This device is not supported.");
                    ((Activity) context).finish();
                }
                return false;
            }
            return true;
        } catch (Exception ex) {
            LogUtils.logErrorWithPriority(PlayServicesChecker.class.getCanonicalName(),
                    "checkPlayServices",
                    ex.getMessage(),
                    LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
            // The exception's message is logged as important but not urgent.
            return false;
        }
    }
}
