/*
 * Maps styleable attribute sets to generated resource id arrays, with int constants that index
 * into the RecyclerView array. Code reads attributes by passing an array to obtainStyledAttributes
 * and then reading the returned TypedArray at an index constant, so each constant must match its
 * array position.
 */
package androidx.recyclerview;

public final class R$styleable {
    /**
     * Indexes 0 through 11 line up one-to-one with the 12 entries of the RecyclerView array below;
     * for example, RecyclerView_spanCount = 10 reads the value at the eleventh entry.
     */
    public static final int RecyclerView_android_orientation = 0;

    public static final int RecyclerView_android_clipToPadding = 1;

    public static final int RecyclerView_android_descendantFocusability = 2;

    public static final int RecyclerView_fastScrollEnabled = 3;

    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;

    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;

    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;

    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;

    public static final int RecyclerView_layoutManager = 8;

    public static final int RecyclerView_reverseLayout = 9;

    public static final int RecyclerView_spanCount = 10;

    public static final int RecyclerView_stackFromEnd = 11;


    public static final int[] ColorStateListItem = {
            16843173, 16843551,
            2130968621};

    public static final int[] FontFamily = {
            2130968877, 2130968878, 2130968879,
            2130968880, 2130968881, 2130968882, 2130968883
    };

    public static final int[] FontFamilyFont = {
            16844082, 16844083, 16844095,
            16844143, 16844144, 2130968875,
            2130968884, 2130968885, 2130968886,
            2130969242};

    public static final int[] GradientColor = {
            16843165, 16843166, 16843169,
            16843170, 16843171, 16843172,
            16843265, 16843275, 16844048,
            16844049, 16844050, 16844051};

    public static final int[] GradientColorItem = {
            16843173, 16844052};
    /**
     * Reordering, inserting or removing entries here shifts their positions and makes the index
     * constants above read the wrong attributes.
     */
    public static final int[] RecyclerView = {
            16842948, 16842987,
            16842993, 2130968868,
            2130968869, 2130968870,
            2130968871, 2130968872,
            2130968951, 2130969072,
            2130969116, 2130969123};
}
