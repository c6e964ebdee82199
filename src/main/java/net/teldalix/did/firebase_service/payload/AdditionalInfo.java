/*
 * Key and value pair sent in a transaction reply's additional info list.
 */
package net.teldalix.did.firebase_service.payload;

public class AdditionalInfo {
    public String key;
    public String value;
}
