/*
 * Runnable that, when run, forwards to the onCancelled callback of the given handler's listener.
 */
package net.teldalix.did.common.fingerprint;

class FingerprintStopRunnable implements Runnable {

    final FingerprintAuthHandler helper;

    FingerprintStopRunnable(FingerprintAuthHandler helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        helper.listener.onCancelled();
    }
}
