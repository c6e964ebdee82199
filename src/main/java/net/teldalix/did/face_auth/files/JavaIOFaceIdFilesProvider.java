/*
 * Writes the given bytes to a template file named FR-M1.template in the app's internal files
 * directory, then appends that File to the caller's list. Both path lookups use id 1, so every
 * call overwrites the same template file.
 */
package net.teldalix.did.face_auth.files;

import android.content.Context;

import com.privelio.did.sdk.data.utils.LogMessagePriority;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import net.teldalix.did.util.Logger2;

public class JavaIOFaceIdFilesProvider implements FaceIdFilesProvider {
    private final Context context;
    private final Logger2 logger;
    public JavaIOFaceIdFilesProvider(Context context, Logger2 logger) {
        this.context = context;
        this.logger = logger;
    }
    private String getFilesDirPath() {
        return context.getFilesDir().getPath();
    }

    private String getTemplatePath(int id){
        String rootPath = getFilesDirPath();
        File parentDir = new File(rootPath);

        // Creates the files directory if it is absent, before the template path is built inside
        // it.
        if (!parentDir.exists()) parentDir.mkdirs();

        return parentDir.getAbsolutePath()+"/FR-M"+id+".template";
    }

    @Override
    public void addFileToList(List<File> files, byte[] bytes){
        try{
            File templateFile = new File(getTemplatePath(1));

            FileOutputStream stream = new FileOutputStream(getTemplatePath(1));

            stream.write(bytes);
            stream.close();
            // The File is added only after the write and close succeed; on IOException the error
            // is logged, nothing is thrown, and the list is left unchanged.
            files.add(templateFile);
        }catch (IOException e){
            logger.logError(JavaIOFaceIdFilesProvider.class.getCanonicalName(), "getUploadUserFace", e.getMessage(), LogMessagePriority.IMPORTANT_AND_URGENT);
        }
    }
}
