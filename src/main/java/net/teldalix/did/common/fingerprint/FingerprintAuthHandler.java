/*
 * Drives one fingerprint scan through FingerprintManager and shows each callback's outcome on an
 * icon and a status TextView, taking the texts from the stateStrings Bundle. authenticate starts a
 * scan with a new CancellationSignal. cancelAuthentication raises the cancelled flag, so the error
 * callback that follows is ignored. Errors and failed matches show a message, then after 600 ms
 * pass control to ErrorRunnable, LockoutErrorRunnable or FingerprintStopRunnable. Success shows
 * the success text and posts FingerprintStartRunnable after 300 ms. The constructor is private, so
 * instances come only from Factory.
 */
package net.teldalix.did.common.fingerprint;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import net.teldalix.images.EncodedImages;

/**
 * Small helper class to manage text/icon around fingerprint authentication UI.
 */
@TargetApi(23)
public class FingerprintAuthHandler extends FingerprintManager.AuthenticationCallback {

    /**
     * Package-private so that the delayed runnables can report outcomes through it.
     */
    final AuthCallbacks listener;

    final ImageView iconView;

    final TextView statusText;

    private final FingerprintManager fingerprintManager;
    private SharedPreferences preferences;

    private Context context;

    /**
     * Read with the keys fingerp_state, fingerp_state_lockout, fingerp_state_not_recognized,
     * fingerp_state_error_detected and fingerp_state_success.
     */
    Bundle stateStrings;

    /**
     * A single shared instance, so removeCallbacks can withdraw a reset that is still pending
     * before a new one is posted.
     */
    Runnable resetStateRunnable = new ResetStateRunnable(this);

    private CancellationSignal cancellationSignal;

    /**
     * Set by cancelAuthentication and cleared by authenticate; only onAuthenticationError checks
     * it.
     */
    boolean cancelled;

    private FingerprintAuthHandler(FingerprintManager fingerprintManager, AuthCallbacks listener, ImageView iconView, TextView statusText, Context context, Bundle stateStrings) {
        this.fingerprintManager = fingerprintManager;
        this.listener = listener;
        this.iconView = iconView;
        this.statusText = statusText;
        this.context = context;
        this.stateStrings = stateStrings;
        preferences = this.context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    /**
     * Shows the second embedded icon and the text in the message colour. With error true it
     * schedules a return to the idle prompt after 600 ms; a lockout passes false, so its text
     * stays on screen.
     */
    private void showMessage(CharSequence text, boolean error) {

        byte[] data = Base64.decode(EncodedImages.getEncodedImageTwo().getBytes(), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        iconView.setImageBitmap(bitmap);
        statusText.setText(text);
        statusText.setTextColor(Color.parseColor("#d43e3f"));
        // Removing first keeps at most one reset pending. For example, two help messages 400 ms
        // apart reset 600 ms after the second one.
        statusText.removeCallbacks(resetStateRunnable);
        if (error)
            statusText.postDelayed(resetStateRunnable, 600L);
    }

    public void authenticate(FingerprintManager.CryptoObject cryptoObject) {
        // Returns without scanning when there is no sensor or no enrolled finger, so no callback
        // fires at all.
        if (!isFingerprintAvailable()) return;
        cancellationSignal = new CancellationSignal();
        cancelled = false;
        // Flags 0; a null handler makes FingerprintManager deliver callbacks on the main looper.
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    public boolean isFingerprintAvailable() {
        return fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
    }

    public void cancelAuthentication() {
        // The null check makes repeated calls, or a call before authenticate, do nothing.
        if (cancellationSignal != null) {
            // Set before cancel() because cancelling makes the system report an error callback,
            // which must be suppressed.
            cancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        if (!cancelled) {
            // A lockout shows its own text with no reset, then reports that text after 600 ms
            // instead of the system string.
            if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                showMessage(stateStrings.getString("fingerp_state_lockout"), false);
                // new Handler() binds to the looper of the current thread, here the main looper.
                new Handler().postDelayed(new LockoutErrorRunnable(this, errMsgId), 600L);
            } else {
                showMessage(errString, true);
                new Handler().postDelayed(new ErrorRunnable(this, errMsgId, errString), 600L);
            }
        }
    }

    @Override
    public void onAuthenticationFailed() {
        // Unlike errors, a failed match is not gated by cancelled.
        showMessage(stateStrings.getString("fingerp_state_not_recognized"), true);
        new Handler().postDelayed(new FingerprintStopRunnable(this), 600L);

    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // Too-fast and too-slow swipes get the generic error-detected text; other help codes show
        // the system string. Both cases schedule a reset.
        if (helpMsgId != FingerprintManager.FINGERPRINT_ACQUIRED_TOO_FAST && helpMsgId != FingerprintManager.FINGERPRINT_ACQUIRED_TOO_SLOW)
            showMessage(helpString, true);
        else
            showMessage(stateStrings.getString("fingerp_state_error_detected"), true);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {

        // Withdraws any pending reset so that it cannot replace the success icon and text.
        statusText.removeCallbacks(resetStateRunnable);
        byte[] data = Base64.decode(EncodedImages.getEncodedImageThree().getBytes(), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        iconView.setImageBitmap(bitmap);
        statusText.setTextColor(Color.parseColor("#ccd92e"));
        statusText.setText(stateStrings.getString("fingerp_state_success"));
        new Handler().postDelayed(new FingerprintStartRunnable(this), 300L);

    }

    /**
     * Holds the manager so each new handler needs only its listener, views, context and texts.
     */
    public static class Factory {

        private final FingerprintManager fingerprintManager;

        public Factory(FingerprintManager fingerprintManager) {
            this.fingerprintManager = fingerprintManager;
        }

        public FingerprintAuthHandler newInstance(AuthCallbacks listener, ImageView iconView, TextView statusText, Context context, Bundle stateStrings) {
            return new FingerprintAuthHandler(fingerprintManager, listener, iconView, statusText, context, stateStrings);
        }
    }

    public interface AuthCallbacks {

        void onSuccess();

        void onCancelled();

        /**
         * Receives the code and text from ErrorRunnable and LockoutErrorRunnable.
         */
        void onError(int errMsgId, String errString);
    }
}
