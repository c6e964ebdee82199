/*
 * Holds one generated resource id constant, which code looks up by its field name.
 */
package androidx.lifecycle.runtime;

public final class R$id {

public static final int view_tree_lifecycle_owner = 2131362129;
}
