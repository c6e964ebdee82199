/*
 * Package-private mapping from numeric face-matching codes to reply kinds. retrieveByCode scans
 * the constants in order and returns the first with an equal code, and any code with no match,
 * such as 1000, gives GENERAL_RESPONSE_CODE.
 */
package net.teldalix.did.face_auth.model;

enum MatchingResponseCode {
    FACE_MATCHED_CODE(1020),
    FACE_NOT_MATCHED_CODE(1010),
    USER_BLOCKED_CODE(1022),
    USER_BLOCKED_BY_THE_SYSTEM_CODE(1021),
    GENERAL_RESPONSE_CODE(0)
    ;

    private int code;

    MatchingResponseCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Zero also resolves to GENERAL_RESPONSE_CODE because that constant holds code 0.
     */
    public static MatchingResponseCode retrieveByCode(int code) {
        for (MatchingResponseCode matchingResponseCode : MatchingResponseCode.values()) {
            if (matchingResponseCode.getCode() == code) {
                return matchingResponseCode;
            }
        }

        return GENERAL_RESPONSE_CODE;
    }
}
