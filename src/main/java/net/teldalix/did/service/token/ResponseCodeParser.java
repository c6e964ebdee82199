/*
 * Declares conversion of a transaction response string into an integer response code.
 */
package net.teldalix.did.service.token;

public interface ResponseCodeParser {

    int parseResponseCode(String transactionResponse);
}
