package com.zaldedor.sdk.extractor;

/**
 * Java wrapper that owns a native result object through nativePtr. The native memory is released
 * only when the finalizer runs.
 */
public class LivenessResult 
{
	/// This library is needed to call native SDK interface
	static
	{
		// Every wrapper class loads the same native library in its static block, so whichever
		// class is touched first makes the native methods available to all of them.
		System.loadLibrary("FPhi.Extractor");
	}

	/// Pointer to the native object
	private long nativePtr = 0;

	/// <summary>
	/// Gets the native pointer to the object
	/// </summary>
	public long getPtr()
	{
		// The returned handle stays valid only while this wrapper is reachable, because the
		// finalizer destroys the native object.
		return nativePtr;
	}

	//--------------------------------------------------------------------------------------
	/// <summary>
	/// Creates an instance of the object
	/// </summary>
	public LivenessResult() 
	{
		this.nativePtr = nCreate();
	}

	/// <summary>
	///	Finalizes the object and frees the memory
	/// </summary>
	@Override
	protected void finalize() throws Throwable 
	{
		// Destroys whatever nativePtr holds, including a pointer handed in through the long
		// constructor. Wrapping one native pointer in two objects therefore destroys it twice.
		this.nDestroy(nativePtr);
		super.finalize();
	}

	/// <summary>
	/// Sets the internal pointer of the native object
	/// </summary>
	/// <param name="nativeObj">LivenessResult native object</param>
	public LivenessResult(long nativeObj) 
	{
		// Takes ownership of nativeObj without copying it. This object's finalizer will destroy
		// it.
		this.nativePtr = nativeObj;
	}

	/// <summary>
	/// Creates an instance of the object and copies data from other LivenessResult object
	/// </summary>
	/// <param name="objectSrc"></param>
	public LivenessResult(LivenessResult objectSrc) 
	{
		// Makes an independent native copy, so each wrapper frees its own object. A null source
		// throws NullPointerException.
		this.nativePtr = this.nCreate2(objectSrc.nativePtr);
	}

	//--------------------------------------------------------------------------------------

	/// <summary>
	/// Gives the result of the liveness analysis
	/// </summary>
	/// <returns>Diagnostic of liveness detection</returns>
	public LivenessDiagnostic getLivenessDiagnostic()
	{
		// Returns null when the native side reports a code that has no matching constant.
		return LivenessDiagnostic.getEnum(this.nGetLivenessDiagnostic(nativePtr));
	}

	public LivenessHeadMovement getLivenessHeadMovement()
	{
		// Returns null for a native code outside the declared head movements.
		return LivenessHeadMovement.getEnum(this.nGetLivenessHeadMovement(nativePtr));
	}

	/// <summary>
	/// Penalty of score from liveness detection
	/// </summary>
	/// <returns>Quantity of penalty</returns>
	public int getPenalty()
	{
		return this.nGetPenalty(nativePtr);
	}

	/// <summary>
	/// Sets liveness diagnostic
	/// </summary>
	/// <param name="value">Liveness diagnostic</param>
	public void setLivenessDiagnostic(LivenessDiagnostic value)
	{
		// A null value throws NullPointerException before any native call is made.
		this.nSetLivenessDiagnostic(nativePtr, LivenessDiagnostic.getValue(value));
	}

	/// <summary>
	/// Sets liveness head movement
	/// </summary>
	/// <param name="value">Liveness head movement</param>
	public void setLivenessHeadMovement(LivenessHeadMovement value)
	{
		// A null value throws NullPointerException.
		this.nSetLivenessHeadMovement(nativePtr, LivenessHeadMovement.getValue(value));
	}

	/// <summary>
	/// Sets penalty for score management
	/// </summary>
	/// <param name="value">Penalty</param>
	public void setPenalty(int value)
	{
		this.nSetPenalty(nativePtr, value);
	}

	//--------------------------------------------------------------------------------------

	/// gets liveness diagnostic 
	private native int nGetLivenessDiagnostic(long nativePtr);

	/// gets liveness head movement
	private native int nGetLivenessHeadMovement(long nativePtr);

	/// gets penalty for score management 
	private native int nGetPenalty(long nativePtr);
	
	/// Creates an instance of a native C++ LivenessResult object
	private native long nCreate();

	/// Creates an instance of a native C++ LivenessResult object and copies the data from an object
	private native long nCreate2(long image);

	/// Destroys the native object
	private native void nDestroy(long image);

	/// sets liveness diagnostic 
	private native void nSetLivenessDiagnostic(long nativePtr, int value);

	/// sets liveness head movement
	private native void nSetLivenessHeadMovement(long nativePtr, int value);

	/// sets penalty for score management 
	private native void nSetPenalty(long nativePtr, int value);
}
