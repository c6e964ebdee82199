/* Stand-in for the marketing SDK's integration verifier (not served): where its answers go. */
package com.moengage.integrationverifier.internal;

import com.moengage.integrationverifier.internal.model.NetworkResult;

public interface Callback {

    void isDeviceRegisteredForValidation(boolean isRegisteredForValidation);

    void networkResult(NetworkResult networkResult);
}
