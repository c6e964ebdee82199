/*
 * Skip button of the enrol prompt that reports onCancel to the controller, then closes the
 * activity without enrolling.
 */
package net.teldalix.did.common.fingerprint;

import android.view.View;

class RegistryCancelListener implements View.OnClickListener {

    final FingerprintAuthenticationActivity activity;

    RegistryCancelListener(FingerprintAuthenticationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.fingerprintController.onCancel();
        activity.finish();
    }
}
