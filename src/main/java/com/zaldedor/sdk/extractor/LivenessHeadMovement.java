/*
 * Maps head-movement directions to the int codes 0 to 4, which LivenessResult reads and writes
 * through native calls; getEnum returns null for any other code.
 */
package com.zaldedor.sdk.extractor;

public enum LivenessHeadMovement
{
	None (0),
	CenterLeft (1),
	CenterRight (2),
	CenterUp (3),
	CenterDown (4);

	private int _value;

	LivenessHeadMovement (int Value) 
	{
		this._value = Value;
	}

	public static LivenessHeadMovement getEnum(int value)
	{
		for(LivenessHeadMovement lbr : LivenessHeadMovement.values())
			if(lbr._value == value) return lbr;
			return null;
	}

	public static int getValue(LivenessHeadMovement lbr) 
	{
		return lbr._value;
	}
}
