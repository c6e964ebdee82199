/*
 * Stand-in for Play services vision's Barcode (not served by any registry): the decoded value.
 */
package com.google.android.gms.vision.barcode;

public class Barcode {
    public String displayValue;

    public Barcode(String displayValue) {
        this.displayValue = displayValue;
    }
}
