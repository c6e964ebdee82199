package com.privelio.did.sdk.offline.parser;

/**
 * Takes the encrypted challenge out of scanned data.
 */
public interface ChallengeParser {

    /**
     * Only extracts the challenge. The result is still encrypted.
     */
    String parse(String data);
}
