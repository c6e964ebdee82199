package net.teldalix.did.otp_auth.wheel_gui.adapter;

import android.content.Context;

/**
 * Numeric Wheel adapter.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
	
    /** The default max value */
    public static final int DEFAULT_MAX_VALUE = 9;
	
    // Values
    private String format;
    private int minValue;
    private int maxValue;

	/**
	 * Constructor
	 */
    public NumericWheelAdapter(Context context) {
    	this(context, 0, DEFAULT_MAX_VALUE);
    }
    
    /**
     * Constructor
     * @param context the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
    	this(context, minValue, maxValue, null);
    }

    /**
     * Constructor
     * @param context the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     * @param format the format string
     */
    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }
    
	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
		    // Index 0 maps to minValue. With min 5, index 2 shows 7.
		    int value = minValue + index;
		    // A format such as "%02d" renders 5 as "05". Without a format, the plain decimal
		    // string is used.
		    return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// Both bounds are inclusive, so min 0 and max 9 gives 10 items. If max is below min the
		// count is zero or negative, and getItemText then returns null for every index.
		return maxValue - minValue + 1;
	}

}
