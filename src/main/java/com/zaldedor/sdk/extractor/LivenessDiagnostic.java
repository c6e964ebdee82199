/*
 * Maps liveness outcomes to the int codes exchanged with native calls; LivenessResult turns native
 * codes into constants with getEnum and passes constants back through getValue.
 */
package com.zaldedor.sdk.extractor;

public enum LivenessDiagnostic
{
	NotRated (0),
	PhotoDetected (1),
	LivenessDetected (2),
	Unsuccess (3),
	UnsuccessLowPerformance (4),
	UnsuccessGlasses (5),
	UnsuccessLight (6),
	UnsuccessNoMovement (7),
	UnsuccessWrongDirection (8),
	UnsuccessTooFar (9),
	UnsuccessPlayback (10),
	UnsuccessDetectionRateFail (11),
	UnsuccessProximityFail (12),
	UnsuccessLandmarkDetectionFail (13),
	UnsuccessDuplicatedFrames (14),
	UnsuccessContinuityFail (15),
	UnsuccessOPFail (16),
	UnsuccessOPDubious (17),
	UnsuccessOPSpoofing (18),
	UnsuccessTemplateFail (19),
	UnsuccessInsufficientDetections (20),
	UnsuccessNoEyeMovementDetected (21),
	UnsuccessMovementDerivative (22),
	UnsuccessMovementBoundaries (23);

	private int _value;

	LivenessDiagnostic (int Value) 
	{
		this._value = Value;
	}

	public static LivenessDiagnostic getEnum(int value)
	{
		// Scans values() one by one; codes run 0 to 23 in declaration order, so getEnum(5) returns
		// UnsuccessGlasses.
		for(LivenessDiagnostic lbr : LivenessDiagnostic.values())
			if(lbr._value == value) return lbr;
			// Runs after the loop ends, so an unmatched code such as 24 returns null.
			return null;
	}

	public static int getValue(LivenessDiagnostic lbr) 
	{
		return lbr._value;
	}
}
