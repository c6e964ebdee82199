/* Stand-in for the marketing SDK's integration verifier (not served): gives its repository. */
package com.moengage.integrationverifier.internal;

import android.content.Context;

public final class InjectionUtils {

    private InjectionUtils() {
    }

    public static VerificationRepository getRepository(Context context) {
        return new VerificationRepository(context.getApplicationContext());
    }
}
