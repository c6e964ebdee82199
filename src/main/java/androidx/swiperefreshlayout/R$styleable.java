/*
 * Repeats the shared color, font and gradient attribute arrays and adds a single-entry
 * SwipeRefreshLayout array, with one index constant for reading it.
 */
package androidx.swiperefreshlayout;

public final class R$styleable {

    public static final int[] ColorStateListItem = {16843173, 16843551, 2130968621};

    public static final int[] FontFamily = {2130968877, 2130968878, 2130968879, 2130968880, 2130968881, 2130968882, 2130968883};

    public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968875, 2130968884, 2130968885, 2130968886, 2130969242};

    public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

    public static final int[] GradientColorItem = {16843173, 16844052};

    public static final int[] SwipeRefreshLayout = {2130969148};

    /**
     * Index 0 is the only valid slot, because the SwipeRefreshLayout array above has exactly one
     * entry.
     */
    public static final int SwipeRefreshLayout_swipeRefreshLayoutProgressSpinnerBackgroundColor = 0;

}
