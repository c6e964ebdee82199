/*
 * Unchecked exception carrying a message; DefaultAccountManager throws it when decrypting stored
 * account data fails.
 */
package net.teldalix.did.common.account;

public class AccountException extends RuntimeException {
    public AccountException(String message) {
        super(message);
    }
}
