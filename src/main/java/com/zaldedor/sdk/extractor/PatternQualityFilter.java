/*
 * Pairs the filter levels Off through High with the int codes 0 to 3.
 */
package com.zaldedor.sdk.extractor;

public enum PatternQualityFilter
{
	Off(0),
	Low(1),
	Medium(2),
	High(3);

	private int _value;

	PatternQualityFilter (int Value) 
	{
		this._value = Value;
	}

	public static PatternQualityFilter getEnum(int value)
	{
		for(PatternQualityFilter se : PatternQualityFilter.values())
			if(se._value == value) return se;
			// Reached after the loop ends, so an unknown code returns null.
			return null;
	}

	public static int  getValue(PatternQualityFilter se) 
	{
		return se._value;
	}
}
