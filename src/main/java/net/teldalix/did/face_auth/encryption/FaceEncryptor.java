package net.teldalix.did.face_auth.encryption;

/**
 * Encrypts face template bytes with a hex AES key.
 */
public interface FaceEncryptor {
    /**
     * @return the encrypted bytes, or null when they could not be encrypted
     */
    byte[] encrypt(byte[] template, String hexKey);
}
