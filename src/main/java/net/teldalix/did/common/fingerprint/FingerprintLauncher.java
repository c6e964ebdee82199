/*
 * Opens the fingerprint screen and relays its outcome. onPasscodeRequested and onRetry each start
 * FingerprintAuthenticationActivity with the same keys as extras. The values are read from the
 * "preferences" store at call time, and each missing entry falls back to a bracketed placeholder
 * string. onCancel and onSuccess forward to the StateListener registered through onResult. If no
 * listener is registered yet, the outcome is dropped.
 */
package net.teldalix.did.common.fingerprint;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class FingerprintLauncher implements FingerprintController {

    /**
     * Null until onResult is called; every relay checks it first.
     */
    private StateListener listener;
    private Context context;
    private SharedPreferences preferences;

    public FingerprintLauncher(Context context) {
        this.context = context;
        // The store is named "preferences", the same name FingerprintAuthHandler and
        // FingerprintSettings open, so all three see the same values.
        preferences = this.context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    @Override
    public void onPasscodeRequested() {
        Intent intent = new Intent(context, FingerprintAuthenticationActivity.class);
        // Each extra key matches its preference key; the fingerp_state_* keys are the ones
        // FingerprintAuthHandler reads from its stateStrings Bundle.
        intent.putExtra("fingerp_registry_enable", preferences.getBoolean("fingerp_registry_enable", false));
        // The default is a literal bracketed string, so a missing preference shows that exact text
        // on screen.
        intent.putExtra("fingerp_passcode_button", preferences.getString("fingerp_passcode_button", "<FingerprintTransactionViewProperties.OPTIONAL_PASSCODE>"));
        intent.putExtra("fingerp_cancel_button", preferences.getString("fingerp_cancel_button", "<FingerprintRegistrationViewProperties.CANCEL>"));
        intent.putExtra("fingerp_passcode_enable", preferences.getBoolean("fingerp_passcode_enable", false));
        intent.putExtra("fingerp_regstry_button", preferences.getString("fingerp_regstry_button", "<FingerprintRegistrationViewProperties.CONFIRM>"));
        intent.putExtra("fingerp_regstry_cancel_button", preferences.getString("fingerp_regstry_cancel_button", "<FingerprintRegistrationViewProperties.CANCEL>"));
        intent.putExtra("fingerp_state", preferences.getString("fingerp_state", "<FingerprintTransactionViewProperties.ASK_TOUCH_STATE>"));
        intent.putExtra("fingerp_validate_message", preferences.getString("fingerp_validate_message", "<FingerprintRegistrationViewProperties.MESSAGE>"));
        intent.putExtra("fingerp_registry_message", preferences.getString("fingerp_registry_message", "<FingerprintRegistrationViewProperties.MESSAGE>"));
        intent.putExtra("fingerp_validate_title", preferences.getString("fingerp_validate_title", "<FingerprintRegistrationViewProperties.TITLE>"));
        intent.putExtra("fingerp_title", preferences.getString("fingerp_title", "<FingerprintRegistrationViewProperties.TITLE>"));
        // The same key and read as above; Intent extras keep the last value for a key, so the
        // result does not change.
        intent.putExtra("fingerp_passcode_enable", preferences.getBoolean("fingerp_passcode_enable", false));
        intent.putExtra("fingerp_state_not_recognized", preferences.getString("fingerp_state_not_recognized", "<FingerprintTransactionViewProperties.NOT_RECOGNIZED_TOUCH_STATE>"));
        intent.putExtra("fingerp_state_error_detected", preferences.getString("fingerp_state_error_detected", "<FingerprintTransactionViewProperties.NOT_DETECTED_TOUCH_STATE>"));
        intent.putExtra("fingerp_state_lockout", preferences.getString("fingerp_state_lockout", "<FingerprintTransactionViewProperties.LOCKOUT_TOUCH_STATE>"));
        intent.putExtra("fingerp_state_success", preferences.getString("fingerp_state_success", "<FingerprintTransactionViewProperties.SUCCESS_TOUCH_STATE>"));
        // Required because the Context may not be an Activity, and starting an activity from a
        // non-Activity Context needs a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCancel() {
        // An outcome that arrives before onResult is lost silently.
        if (listener != null)
            listener.onCancel();
    }

    @Override
    public void onSuccess() {
        if (listener != null)
            listener.onSuccess();
    }

    @Override
    public void onResult(StateListener listener) {
        // Replaces any earlier listener; passing null stops relaying.
        this.listener = listener;
    }

    @Override
    public void onRetry() {
        // Builds the same extras as onPasscodeRequested, with fingerp_cancel_button put twice, so
        // a retry relaunches the screen with the current preference values. Any key added or
        // renamed must be changed in both methods.
        Intent intent = new Intent(context, FingerprintAuthenticationActivity.class);
        intent.putExtra("fingerp_registry_enable", preferences.getBoolean("fingerp_registry_enable", false));
        intent.putExtra("fingerp_passcode_button", preferences.getString("fingerp_passcode_button", "<FingerprintTransactionViewProperties.OPTIONAL_PASSCODE>"));
        intent.putExtra("fingerp_cancel_button", preferences.getString("fingerp_cancel_button", "<FingerprintRegistrationViewProperties.CANCEL>"));
        intent.putExtra("fingerp_passcode_enable", preferences.getBoolean("fingerp_passcode_enable", false));
        intent.putExtra("fingerp_regstry_button", preferences.getString("fingerp_regstry_button", "<FingerprintRegistrationViewProperties.CONFIRM>"));
        intent.putExtra("fingerp_regstry_cancel_button", preferences.getString("fingerp_regstry_cancel_button", "<FingerprintRegistrationViewProperties.CANCEL>"));
        intent.putExtra("fingerp_cancel_button", preferences.getString("fingerp_cancel_button", "<FingerprintRegistrationViewProperties.CANCEL>"));
        intent.putExtra("fingerp_state", preferences.getString("fingerp_state", "<FingerprintTransactionViewProperties.ASK_TOUCH_STATE>"));
        intent.putExtra("fingerp_validate_title", preferences.getString("fingerp_validate_title", "<FingerprintRegistrationViewProperties.TITLE>"));
        intent.putExtra("fingerp_validate_message", preferences.getString("fingerp_validate_message", "<FingerprintRegistrationViewProperties.MESSAGE>"));
        intent.putExtra("fingerp_registry_message", preferences.getString("fingerp_registry_message", "<FingerprintRegistrationViewProperties.MESSAGE>"));
        intent.putExtra("fingerp_title", preferences.getString("fingerp_title", "<FingerprintRegistrationViewProperties.TITLE>"));
        intent.putExtra("fingerp_passcode_enable", preferences.getBoolean("fingerp_passcode_enable", false));
        intent.putExtra("fingerp_state_not_recognized", preferences.getString("fingerp_state_not_recognized", "<FingerprintTransactionViewProperties.NOT_RECOGNIZED_TOUCH_STATE>"));
        intent.putExtra("fingerp_state_error_detected", preferences.getString("fingerp_state_error_detected", "<FingerprintTransactionViewProperties.NOT_DETECTED_TOUCH_STATE>"));
        intent.putExtra("fingerp_state_lockout", preferences.getString("fingerp_state_lockout", "<FingerprintTransactionViewProperties.LOCKOUT_TOUCH_STATE>"));
        intent.putExtra("fingerp_state_success", preferences.getString("fingerp_state_success", "<FingerprintTransactionViewProperties.SUCCESS_TOUCH_STATE>"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
