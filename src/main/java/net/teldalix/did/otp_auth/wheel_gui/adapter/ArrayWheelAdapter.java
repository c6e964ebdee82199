/*
 * Shows the elements of an array as wheel items, and uses the array length as the item count.
 */
package net.teldalix.did.otp_auth.wheel_gui.adapter;

import android.content.Context;

/**
 * Array Wheel adapter.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {


    // Items
    private T items[];

	/**
	 * Constructor
	 */
	public ArrayWheelAdapter(Context context, T items[]) {
	    super(context);
	    
	    this.items = items;
	}

	
    
	@Override
	public CharSequence getItemText(int index) {
		// An index outside the array gives null, for example index 3 in a three-element array.
		if (index >= 0 && index < items.length) {
		    T item = items[index];
		    if (item instanceof CharSequence) {
		    	return (CharSequence) item;
		    }
		    return item.toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

}
