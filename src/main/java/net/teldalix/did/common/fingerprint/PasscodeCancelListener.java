/*
 * Cancel button of the verification screen that reports onCancel to the activity's controller,
 * then finishes the activity.
 */
package net.teldalix.did.common.fingerprint;

import android.view.View;

class PasscodeCancelListener implements View.OnClickListener {

    final FingerprintAuthenticationActivity activity;

    PasscodeCancelListener(FingerprintAuthenticationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.fingerprintController.onCancel();
        activity.finish();
    }
}
