/*
 * Delayed task that reports a lockout to the handler's listener, using the handler's own lockout
 * text instead of the system message.
 */
package net.teldalix.did.common.fingerprint;

class LockoutErrorRunnable implements Runnable {

    final FingerprintAuthHandler owner;

    final int errorCode;

    LockoutErrorRunnable(FingerprintAuthHandler owner, int errorCode) {
        this.owner = owner;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        owner.listener.onError(errorCode, owner.stateStrings.getString("fingerp_state_lockout"));
    }
}
