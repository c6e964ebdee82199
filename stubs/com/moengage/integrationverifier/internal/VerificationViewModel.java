/*
 * Stand-in for the marketing SDK's integration verifier (not served): runs the repository's calls
 * off the calling thread and answers the registered callback from there.
 */
package com.moengage.integrationverifier.internal;

import com.moengage.core.internal.executor.TaskManager;
import com.moengage.integrationverifier.internal.model.NetworkResult;
import com.moengage.integrationverifier.internal.model.RequestType;

public final class VerificationViewModel {

    private final VerificationRepository repository;
    private volatile Callback callback;

    public VerificationViewModel(VerificationRepository repository) {
        this.repository = repository;
    }

    public void registerCallback(Callback callback) {
        this.callback = callback;
    }

    public void unregisterCallback() {
        callback = null;
    }

    public void isRegisteredForVerification() {
        TaskManager.getInstance().executeRunnable(() -> {
            boolean registered = repository.isRegistered();
            Callback current = callback;
            if (current != null) {
                current.isDeviceRegisteredForValidation(registered);
            }
        });
    }

    public void registerDevice() {
        request(RequestType.REGISTER_DEVICE);
    }

    public void unregisterDevice() {
        request(RequestType.UNREGISTER_DEVICE);
    }

    private void request(RequestType type) {
        TaskManager.getInstance().executeRunnable(() -> {
            NetworkResult result = new NetworkResult(
                    repository.setRegistered(type == RequestType.REGISTER_DEVICE), type);
            Callback current = callback;
            if (current != null) {
                current.networkResult(result);
            }
        });
    }
}
