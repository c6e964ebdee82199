/*
 * Generic sender of one data item; sending may fail with a JSON, I/O or missing-static-field-name
 * exception.
 */
package com.meltatec.client.android.sdk.backend.communication;

import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException;

import java.io.IOException;

import org.json.JSONException;

public interface IDataSender<T> {
    void sendData(T data) throws MissingStaticFieldNameException, IOException, JSONException;
}
