/*
 * Holds the persistence key used for a QR transaction's subject.
 */
package net.teldalix.did.qr;

public class TransactionKeys {
  public static String subjectKey = "subject";
}
