/*
 * Holds registration result codes as strings that are compared with a response's responseCodeType;
 * the client treats only SUCCESS_OPERATION's value as success.
 */
package net.teldalix.did.common.registration.codes;

public enum RegistrationErrorCode {

    PARAMETER_MISSING("98"), SERVICE_ERROR("500"), ACTIVATION_CODE_ALREADY_USED("1002"),
    OS_NOT_SUPPORTED("1010"), ACTIVATION_CODE_NOT_FOUND("1011"), ACTIVATION_CODE_EXPIRED("1012"),
    REACHED_MAX_DEVICES("1013"), DEVICE_ALREADY_REGISTERED("1014"), SUCCESS_OPERATION("1020");

    private String value;

    RegistrationErrorCode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
