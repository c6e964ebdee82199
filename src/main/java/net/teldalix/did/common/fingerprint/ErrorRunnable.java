/*
 * Delayed task that hands a fingerprint error code and its message, as a String, to the owning
 * handler's listener.
 */
package net.teldalix.did.common.fingerprint;

class ErrorRunnable implements Runnable {

    final FingerprintAuthHandler owner;

    final CharSequence message;

    final int errorCode;

    ErrorRunnable(FingerprintAuthHandler owner, int errorCode, CharSequence message) {
        this.owner = owner;
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public void run() {
        // Converts the CharSequence from the system callback to a String, as AuthCallbacks.onError
        // requires.
        owner.listener.onError(errorCode, message.toString());
    }
}
