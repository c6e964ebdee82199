/*
 * Maps a protocol version to a liveness settings creator, giving versions 6 and 7 each a fresh
 * instance of their own creator class.
 */
package net.teldalix.did.face_auth.model;

/**
 * Picks the liveness settings creator for a protocol version.
 */
public final class ConfigFaceAuthCreatorFactory {

    private ConfigFaceAuthCreatorFactory() {
    }

    public static ConfigFaceAuthCreator getCreator(int version) {
        switch (version) {
            case 6:
                return new ConfigFaceAuthCreatorV6();
            case 7:
                return new ConfigFaceAuthCreatorV7();
            // Any other version, such as 5 or 8, gets the shared EMPTY creator, never null.
            default:
                return ConfigFaceAuthCreator.EMPTY;
        }
    }
}
