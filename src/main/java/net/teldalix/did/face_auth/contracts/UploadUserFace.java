package net.teldalix.did.face_auth.contracts;

import java.io.File;
import java.util.List;

/**
 * One face upload: the encrypted JSON message, the template files and the URL they go to.
 */
public class UploadUserFace {
    public String encryptContent;
    /**
     * Filled by the factory; any field left unset stays null.
     */
    public List<File> facefile;
    public String server;
}
