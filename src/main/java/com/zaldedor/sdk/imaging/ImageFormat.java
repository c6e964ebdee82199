/*
 * Pairs pixel formats with the int codes that Image passes to native initialization through
 * getValue.
 */
package com.zaldedor.sdk.imaging;

public enum ImageFormat
{
	None(0),
	Gray_8bpp(1),
	RGB_24bpp(2),
	BGR_24bpp(3),
	ARGB_32bpp(4),
	YUV_NV21(5),
	ABGR_32bpp(6),
	BGRA_32bpp(7),
	RGBA_32bpp(8);

	private int _value;

	ImageFormat (int Value) 
	{
		this._value = Value;
	}

	public static ImageFormat getEnum(int value)
	{
		for(ImageFormat iq : ImageFormat.values())
			if(iq._value == value) return iq;
			return null;
	}

	/**
	 * A null argument throws NullPointerException; Image checks imageFormat for null before
	 * calling this.
	 */
	public static int getValue(ImageFormat iq) 
	{
		return iq._value;
	}
}
