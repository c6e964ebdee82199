package com.privelio.did.sdk.encryptor.legacy.files;

import android.content.Context;

import com.privelio.did.sdk.data.utils.LogMessagePriority;
import com.privelio.did.sdk.data.utils.LogUtils;
import com.privelio.did.sdk.encryptor.exceptions.DecryptionException;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Class used for saving a list of strings to a file.</p>
 */
public class FilesHandlerImpl implements FilesHandler {

    private final Context context;

    /**
     * Constructor of the class.
     *
     * @param context Context used to access the application files.
     */
    public FilesHandlerImpl(final Context context) {
        this.context = context;
    }

    private void logWarning(final String methodName, final String message){
        LogUtils.logWarningWithPriority(FilesHandlerImpl.class.getCanonicalName(), methodName, message, LogMessagePriority.IMPORTANT_AND_URGENT);
    }

    /**
     * A failure to close one stream is only logged, so the remaining streams are still closed.
     */
    private void closeAll(final String methodName, final Closeable... closeables){
        for(final Closeable closeable: closeables){
            if(closeable != null){
                try{
                    closeable.close();
                }catch (final IOException e){
                    logWarning(methodName, e.getMessage());
                }
            }
        }
    }

    /**
     * Delete a file.
     *
     * @param file Name of the file.
     * @return true if the file was deleted, false otherwise.
     */
    @Override
    public boolean deleteFile(final String file) {
        File path = context.getFilesDir();
        File newFile = new File(path, file);
        // Returns false when the file does not exist or cannot be removed; nothing is thrown.
        return newFile.delete();
    }

    /**
     * Read strings from a file.
     *
     * @param context  Context of the application.
     * @param fileName Name of the file.
     * @param keys     Keys under which each read string is stored, in file order.
     * @return Map of the given keys to the read strings.
     */
    @Override
    public Map<String, String> readFromFile(final Context context, final String fileName, final String... keys) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;

        Map<String, String> resultStringList = null;
        try {
            fis = context.openFileInput(fileName);

            ois = new ObjectInputStream(fis);
            resultStringList = new HashMap<>();
            // Keys must be given in the same order the strings were written by saveToFile. Asking
            // for more keys than stored objects hits end of file and surfaces as
            // DecryptionException.
            for (String key : keys) {
                resultStringList.put(key, (String) ois.readObject());
            }


        } catch (IOException | ClassNotFoundException e) {
            // All read failures, including a missing file, are rethrown unchecked, so the method
            // never returns null.
            throw new DecryptionException(e.getClass().getCanonicalName() + " readFromFile -> " + e.getMessage());
        } finally {
            // The log label here names a different method than this one.
            closeAll("readRSAPublicKeyFromFile", fis, ois);
        }

        return resultStringList;
    }

    /**
     * Save strings into a file.
     *
     * @param path  Name of the file where the strings will be saved.
     * @param values Array of strings to save in the file.
     */
    @Override
    public void saveToFile(final String path, final String... values) {
        OutputStream oStream = null;
        ObjectOutputStream output = null;

        try {

            // MODE_PRIVATE replaces any existing file of that name rather than appending to it.
            oStream = context.openFileOutput(path, Context.MODE_PRIVATE);
            output = new ObjectOutputStream(new BufferedOutputStream(oStream));

            for (String value : values) {
                output.writeObject(value);
            }
            output.flush();

        } catch (IOException e) {
            throw new DecryptionException(e.getClass().getCanonicalName() + " saveToFile -> " + e.getMessage());
        } finally {

            // The object stream is closed first so its buffered data is flushed before the
            // underlying stream closes.
            closeAll("saveToFile",output, oStream);
        }


    }
}
