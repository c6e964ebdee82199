/*
 * Maps imaging error kinds to codes starting at 10000 rather than 0; ImagingException(int)
 * resolves its code through getEnum.
 */
package com.zaldedor.sdk.imaging;

public enum ImagingExceptionType
{
	Undefined(10000),
	InvalidImage(10001),
	InvalidImageFormat(10002);

	private int _value;

	ImagingExceptionType (int Value) 
	{
		this._value = Value;
	}

	public static ImagingExceptionType getEnum(int value)
	{
		for(ImagingExceptionType iq : ImagingExceptionType.values())
			if(iq._value == value) return iq;
			// An unknown code returns null, which leaves ImagingException's type null.
			return null;
	}

	public static int getValue(ImagingExceptionType iq) 
	{
		return iq._value;
	}
}
