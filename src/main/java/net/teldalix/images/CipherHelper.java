package net.teldalix.images;

import java.io.File;
import java.util.List;

public interface CipherHelper {
    String encode(String input);

    /**
     * In encodeWithKey the password comes before the input. In decode it comes after.
     */
    String encodeWithKey(String password, String input);

    String encodeWithKeyAndSalt(String saltString, String password, String input);

    String encodeFiles(String input, List<File> inFiles, String inputpassword);

    void clear(int[] data);

    String decode(String input, String password);

    String decodeFiles(String input, List<File> inFiles, String inputpassword);
}
