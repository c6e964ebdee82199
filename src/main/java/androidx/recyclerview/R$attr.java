/*
 * Holds one generated attribute resource id, which code references through its field name.
 */
package androidx.recyclerview;

public final class R$attr {
    public static final int recyclerViewStyle = 2130969069;
}
