/*
 * Maps each response condition to the string code the server uses, for example SUCCESS_TRANSACTION
 * to "1020". getValue returns the code; there is no lookup from code to constant.
 */
package net.teldalix.did.common.transaction;

/**
 * Server response codes of transaction requests.
 */
public enum TransactionResponse {
    INVALID_DATA("96"),
    PARAMETER_MISSING("98"),
    SERVICE_ERROR("99"),
    AUTH_FACTOR_NOT_ENABLED("1001"),
    TRANSACTION_NOT_AVAILABLE("1002"),
    EXPIRED_TRANSACTION("1012"),
    SUCCESS_TRANSACTION("1020"),
    CLIENT_BLOCKED_BY_ADMIN("1021"),
    CLIENT_BLOCKED_BY_SYS("1022");

    private final String value;

    TransactionResponse(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
