/*
 * Click handler that asks the keyguard for the device credential screen with null title and
 * description and starts it for result, so the activity's onActivityResult sees REQUEST_CODE.
 */
package net.teldalix.did.common.fingerprint;

import android.content.Intent;
import android.view.View;

class ConfirmCredentialListener implements View.OnClickListener {

    final FingerprintAuthenticationActivity activity;

    ConfirmCredentialListener(FingerprintAuthenticationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i = activity.keyguardManager.createConfirmDeviceCredentialIntent(null, null);
        activity.startActivityForResult(i, FingerprintAuthenticationActivity.REQUEST_CODE);
    }
}
