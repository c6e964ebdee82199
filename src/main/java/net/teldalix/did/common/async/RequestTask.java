/*
 * Runs a RequestCallback through AsyncTask: connectionRequest executes in doInBackground on a
 * worker thread, and its return value, null included, is handed to validateServerResponse in
 * onPostExecute on the main thread.
 */
package net.teldalix.did.common.async;

import android.os.AsyncTask;

public class RequestTask<T> extends AsyncTask<Void, Void, T> {

    private RequestCallback<T> callback;

    public RequestTask(RequestCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    protected T doInBackground(Void... voids) {
        return callback.connectionRequest();
    }

    @Override
    protected void onPostExecute(T response) {
        callback.validateServerResponse(response);
    }
}
