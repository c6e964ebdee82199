/*
 * Maps sample diagnostics to the int codes 0 to 10; NotRated takes the last code, 10, not 0.
 */
package com.zaldedor.sdk.extractor;

public enum SampleDiagnostic
{
	Ok(0),
	FaceNotFound(1),
	RightEyeNotFound(2),
	LeftEyeNotFound(3),
	EyesNotFound(4),
	FaceTooFar(5),
	FaceTooClose(6),
	TooCloseToWindowSide(7),
	AngleExceeded(8),
	QualityCheckFailed(9),
	NotRated(10);

	private int _value;

	SampleDiagnostic (int Value) 
	{
		this._value = Value;
	}

	public static SampleDiagnostic getEnum(int value)
	{
		for(SampleDiagnostic lbr : SampleDiagnostic.values())
			if(lbr._value == value) return lbr;
			// Reached only when no constant matched, so getEnum(11) returns null.
			return null;
	}

	public static int getValue(SampleDiagnostic lbr) 
	{
		return lbr._value;
	}
}
