/*
 * Click handler for the enrol prompt that sets settingsOpened on the activity and opens the system
 * Settings screen in a new task, where the user can enrol a fingerprint before returning.
 */
package net.teldalix.did.common.fingerprint;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class OpenSettingsListener implements View.OnClickListener {

    final FingerprintAuthenticationActivity activity;

    OpenSettingsListener(FingerprintAuthenticationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.settingsOpened = true;
        Intent i = new Intent(Settings.ACTION_SETTINGS);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.context.startActivity(i);
    }
}
