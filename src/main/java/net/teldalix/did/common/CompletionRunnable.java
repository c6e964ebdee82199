/*
 * Runnable that, when run, passes its two stored strings to the fingerprint-update callback of the
 * given CommonApiBase, so that call can be scheduled wherever a Runnable is accepted.
 */
package net.teldalix.did.common;

class CompletionRunnable implements Runnable {

    final CommonApiBase listener;
    final String firstValue;
    final String secondValue;

    CompletionRunnable(CommonApiBase listener, String firstValue, String secondValue) {
        this.listener = listener;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public void run() {
        listener.updateListener.onDeviceFingerprintUpdated(this.firstValue, this.secondValue);
    }
}
