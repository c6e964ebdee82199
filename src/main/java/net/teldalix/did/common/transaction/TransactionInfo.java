/*
 * Public-field data object for one transaction. It holds ids, screen and notification texts,
 * response and face-config URLs, channel, time stamp, type and status enums, the owning account
 * and gesture ids. The nested enums map between ints and constants.
 */
package net.teldalix.did.common.transaction;

import net.teldalix.did.common.account.Account;

/**
 * A push, alert or biometric transaction as shown to the user; Gson-serialised between screens.
 */
public class TransactionInfo {
    public String transactionID;
    public String subject;
    public String message;
    public String subjectNotification;
    public String messageNotification;
    public String urlToResponse;
    public String urlToConfigFaceID;
    public String transactionOfflineCode;
    /**
     * Starts as an empty string, so a fresh object has a non-null channel.
     */
    public String channel = "";
    public long timeStamp;
    public TransactionType type;
    public BiometricTransactionType biometricTransactionType;
    public TransactionStatus status;
    public Account account;
    /**
     * Starts as an empty array, so a fresh object has no null gesture list.
     */
    public int[] gestures = new int[0];

    public enum TransactionType {
        NONE(0), PUSH_AUTHENTICATION(1), PUSH_ALERT(2), BIOMETRICS(3);

        private final int value;

        TransactionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear search over the constants; an unknown value such as 7 falls back to NONE instead
         * of throwing.
         */
        public static TransactionType getTransactionType(int value) {
            for (TransactionType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return NONE;
        }
    }

    /**
     * Carries no explicit int values, unlike the other two nested enums.
     */
    public enum BiometricTransactionType {
        NONE, FACE_ENROLLMENT, FACE_AUTENTICATION, FACE_LIVENESS_AUTENTICATION
    }

    public enum TransactionStatus {
        NONE(0);

        private final int value;

        TransactionStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Same fallback as getTransactionType: any value with no matching constant returns NONE.
         */
        public static TransactionStatus getDIDStatus(int value) {
            for (TransactionStatus status : values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return NONE;
        }
    }
}
