/*
 * Runnable that, when run, forwards to the onSuccess callback of the given handler's listener.
 */
package net.teldalix.did.common.fingerprint;

class FingerprintStartRunnable implements Runnable {

    final FingerprintAuthHandler helper;

    FingerprintStartRunnable(FingerprintAuthHandler helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        helper.listener.onSuccess();
    }
}
