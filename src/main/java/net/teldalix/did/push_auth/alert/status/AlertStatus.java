/*
 * Lists the states an alert can hold: sent, not sent, arrived, seen and approved.
 */
package net.teldalix.did.push_auth.alert.status;

@SuppressWarnings("squid:UselessPackageFile")
public enum  AlertStatus {
    SEND,
    NOT_SEND,
    ARRIVED,
    SEEN,
    APPROVED,
}
