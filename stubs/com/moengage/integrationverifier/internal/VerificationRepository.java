/*
 * Stand-in for the marketing SDK's client that registers this device as a test device with the
 * marketing back end (not served, not in the project): it keeps the registration state on the
 * device, and answers IO_EXCEPTION when the device has no network.
 */
package com.moengage.integrationverifier.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.moengage.core.internal.logger.Logger;
import com.moengage.core.internal.rest.ApiResult;

public final class VerificationRepository {

    private static final String REGISTERED = "registered_for_verification";

    private final Context context;
    private final SharedPreferences prefs;

    VerificationRepository(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("moe_integration_verifier", Context.MODE_PRIVATE);
    }

    public boolean isRegistered() {
        return prefs.getBoolean(REGISTERED, false);
    }

    public ApiResult setRegistered(boolean registered) {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                return ApiResult.IO_EXCEPTION;
            }
            return prefs.edit().putBoolean(REGISTERED, registered).commit()
                    ? ApiResult.SUCCESS : ApiResult.SOMETHING_WENT_WRONG;
        } catch (Exception e) {
            Logger.e("IntVerify_VerificationRepository setRegistered() : ", e);
            return ApiResult.SOMETHING_WENT_WRONG;
        }
    }
}
