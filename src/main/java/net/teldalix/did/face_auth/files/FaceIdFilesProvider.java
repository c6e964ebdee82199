package net.teldalix.did.face_auth.files;

import java.io.File;
import java.util.List;

/**
 * Stores face template bytes as a file and adds that file to the given list.
 */
public interface FaceIdFilesProvider {
    /**
     * Appends one file to the caller's list instead of returning it.
     */
    void addFileToList(List<File> files, byte[] bytes);
}
