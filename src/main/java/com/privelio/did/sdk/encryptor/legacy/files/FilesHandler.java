package com.privelio.did.sdk.encryptor.legacy.files;

import android.content.Context;

import java.util.Map;

/**
 * Saves lists of strings to application files and reads them back.
 */
public interface FilesHandler {

    boolean deleteFile(String file);

    /**
     * Reading needs a Context and a file name, while saving takes a path.
     */
    Map<String, String> readFromFile(Context context, String fileName, String... keys);

    void saveToFile(String path, String... values);
}
