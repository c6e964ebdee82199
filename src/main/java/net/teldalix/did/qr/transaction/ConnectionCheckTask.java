/*
 * Runs the activity's reachability check off the main thread while a progress dialog is shown,
 * then toggles the screen on the main thread. With access, the offline code is hidden and the
 * confirm and decline buttons appear; without it, the offline code is shown and both buttons are
 * hidden.
 */
package net.teldalix.did.qr.transaction;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

class ConnectionCheckTask extends AsyncTask<Void, Void, Boolean> {

    final QRCodeTransactionActivity activity;

    ConnectionCheckTask(QRCodeTransactionActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // checkInternetAccess returns true only for an HTTP 200 reply, so any other status or an
        // I/O failure counts as offline.
        return this.activity.checkInternetAccess();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        try {
            if (activity.progressDialog != null)
                activity.progressDialog.dismiss();
            if (result) {
                // offlineCodeGuidView exists only in the built-in layout and stays null with a
                // custom one, so it is null-checked while offlineCodeView is not.
                if (activity.offlineCodeGuidView != null)
                    activity.offlineCodeGuidView.setVisibility(View.GONE);
                activity.offlineCodeView.setVisibility(View.GONE);
                activity.declineButton.setVisibility(View.VISIBLE);
                activity.confirmButton.setVisibility(View.VISIBLE);
            } else {
                if (activity.offlineCodeGuidView != null)
                    activity.offlineCodeGuidView.setVisibility(View.VISIBLE);
                activity.offlineCodeView.setVisibility(View.VISIBLE);
                activity.declineButton.setVisibility(View.GONE);
                activity.confirmButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.d("Error", e.getMessage());
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.progressDialog.setTitle("");
        activity.progressDialog.setMessage("");
        activity.progressDialog.show();
    }
}
