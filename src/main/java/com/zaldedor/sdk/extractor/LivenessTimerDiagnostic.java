package com.zaldedor.sdk.extractor;

/**
 * Java wrapper over a native frame-rate diagnostic, as produced by LivenessTimer.evaluate.
 */
public class  LivenessTimerDiagnostic 
{
	/// This library is needed to call native SDK interface
	static
	{
		// Loads the shared native library used by the native methods below.
		System.loadLibrary("FPhi.Extractor");
	}

	/// Pointer to the native object
	private long nativePtr = 0;

	/// <summary>
	/// Gets the native pointer to the object
	/// </summary>
	public long getPtr()
	{
		return nativePtr;
	}

	//--------------------------------------------------------------------------------------
	/// <summary>
	/// LivenessTimerDiagnostic constructor
	/// </summary>
	public LivenessTimerDiagnostic()
	{
		this.nativePtr = nCreate();
	}

	/// <summary>
	///	LivenessTimerDiagnostic destructor
	/// </summary>
	@Override
	protected void finalize() throws Throwable
	{
		// Frees the native diagnostic. This also applies to a handle adopted through the long
		// constructor.
		this.nDestroy(nativePtr);
		super.finalize();
	}

	/// <summary>
	/// LivenessTimerDiagnostic constructor
	/// </summary>
	/// <param name="nativeObj">LivenessTimerDiagnostic native object</param>
	public LivenessTimerDiagnostic(long nativeObj)
	{
		// Adopts nativeObj, which this object's finalizer will later destroy.
		this.nativePtr = nativeObj;
	}

	/// <summary>
	/// LivenessTimerDiagnostic constructor
	/// </summary>
	/// <param name="objectSrc"></param>
	public LivenessTimerDiagnostic(LivenessTimerDiagnostic objectSrc)
	{
		// Makes an independent native copy. A null source throws NullPointerException.
		this.nativePtr = this.nCreate2(objectSrc.nativePtr);
	}

	//--------------------------------------------------------------------------------------

	/// <summary>
	/// Get the performance goodness of the hw in function with the configuration
	/// </summary>
	public float getPerformanceGoodness()
	{
		// The native getter returns an int, which is widened to float here, so the value never has
		// a fractional part.
		return this.nGetPerformanceGoodness(nativePtr);
	}
	
	/// <summary>
	/// Gets the relative FPS error
	/// </summary>
	public float getRelativeFpsError()
	{
		return this.nGetRelativeFpsError(nativePtr);
	}
	
	/// <summary>
	/// Sets the hw performance goodness
	/// </summary>
	public void setPerformanceGoodness(int value)
	{
		// Goodness is stored as an int on the native side, which is why this setter takes an int
		// while the getter returns a float.
		this.nSetPerformanceGoodness(nativePtr, value);
	}
	
	/// <summary>
	/// Sets the relative FPS error
	/// </summary>
	public void setRelativeFpsError(float value)
	{
		this.nSetRelativeFpsError(nativePtr, value);
	}

	//--------------------------------------------------------------------------------------

	/// gets the performance goodness
	private native int nGetPerformanceGoodness(long nativePtr);

	/// LivenessTimerDiagnostic constructor
	private native long nCreate();

	/// LivenessTimerDiagnostic constructor
	private native long nCreate2(long image);

	/// LivenessTimerDiagnostic destructor
	private native void nDestroy(long image);

	/// gets the relative FPS error
	private native float nGetRelativeFpsError(long nativePtr);

	/// sets the performance goodness
	private native void nSetPerformanceGoodness(long nativePtr, int value);

	/// sets the relative FPS error
	private native void nSetRelativeFpsError(long nativePtr, float value);
}
