package net.teldalix.did.otp_auth.wheel_gui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Numeric Wheel adapter.
 */
@SuppressLint("NewApi")
public class TokenWheelAdapter extends NumericWheelAdapter {

    private int textSize;
    public String colorText;
    int currentIndex;

    /**
     * Constructor
     * @param context the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     * @param loopN unused
     * @param textSize the text size in dip
     * @param colorText the text color, black when null
     */
    public TokenWheelAdapter(Context context, int minValue, int maxValue, int loopN, int textSize, String colorText) {
        super(context, minValue, maxValue);

        this.textSize = textSize;
        if(colorText != null)
            this.colorText = colorText;
        else
            this.colorText = "#000000";
    }

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// Keeps the index of the most recently requested item.
		currentIndex = index;
		return super.getItem(index, cachedView, parent);
	}
	
	@Override
	protected void configureTextView(TextView view) {
		super.configureTextView(view);
		view.setTypeface(Typeface.MONOSPACE);

        // Below API 23 the overload that takes a Context is used. From 23 on, the single-argument
        // overload is used.
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M ) {
            view.setTextAppearance(this.context, android.R.style.TextAppearance_Large);
        } else {
            view.setTextAppearance(android.R.style.TextAppearance_Large);
        }

		// This runs after the text appearance so that this dip size overrides the size from the
		// Large style.
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		try{
			// The color is set last so it overrides the one from the text appearance. An
			// unparseable color string falls back to black instead of failing the item.
			view.setTextColor(Color.parseColor(colorText));
		}catch(Exception e){
			view.setTextColor(Color.BLACK);
		}
	}
}
