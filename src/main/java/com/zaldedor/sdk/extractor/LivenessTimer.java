package com.zaldedor.sdk.extractor;

/**
 * Java wrapper over a native timer object. It collects samples and evaluates frame rate against
 * the configured limits.
 */
public class LivenessTimer
{
	/// This library is needed to call native SDK interface
	static
	{
		// Loads the shared native library before any native method of this class can be called.
		System.loadLibrary("FPhi.Extractor");
	}

	/// Pointer to the native object
	private long nativePtr = 0;

	/// <summary>
	/// Gets the native pointer to the object
	/// </summary>
	public long getPtr()
	{
		// The raw handle becomes invalid after this wrapper is finalized.
		return nativePtr;
	}

	//--------------------------------------------------------------------------------------
	/// <summary>
	/// LivenessTimer constructor
	/// </summary>
	public LivenessTimer()
	{
		this.nativePtr = nCreate();
	}

	/// <summary>
	///	LivenessTimer destructor
	/// </summary>
	@Override
	protected void finalize() throws Throwable
	{
		// Frees the native timer. A handle adopted through the long constructor is freed here as
		// well.
		this.nDestroy(nativePtr);
		super.finalize();
	}

	/// <summary>
	/// LivenessTimer constructor
	/// </summary>
	/// <param name="nativeObj">LivenessTimer native object</param>
	public LivenessTimer(long nativeObj)
	{
		// Adopts nativeObj as its own, and the finalizer will destroy it.
		this.nativePtr = nativeObj;
	}

	/// <summary>
	/// LivenessTimer constructor
	/// </summary>
	/// <param name="objectSrc"></param>
	public LivenessTimer(LivenessTimer objectSrc)
	{
		// Makes a native copy so the two timers do not share state. A null source throws
		// NullPointerException.
		this.nativePtr = this.nCreate2(objectSrc.nativePtr);
	}

	//--------------------------------------------------------------------------------------

	/// <summary>
	/// Add new sample to the timer manager
	/// </summary>
	/// <param name="value">Value</param>
	public boolean add(int value)
	{
		// The boolean result comes straight from the native add call.
		return this.nAdd(nativePtr, value);
	}
	
	/// <summary>
	/// Make a evaluation of the FPS
	/// </summary>
	public LivenessTimerDiagnostic evaluate()
	{
		// The native side builds and returns the diagnostic object directly, rather than a
		// pointer.
		return this.nEvaluate(nativePtr);
	}

	/// <summary>
	/// Gets the FPS of the timer
	/// </summary>
	public int getFps()
	{
		return this.nGetFps(nativePtr);
	}

	/// <summary>
	/// Gets the Time Lapse of the timer
	/// </summary>
	public int getTimeLapse()
	{
		return this.nGetTimeLapse(nativePtr);
	}

	/// <summary>
	/// Return true if the buffer is full
	/// </summary>
	/// <returns>True by full</returns>
	public boolean isFull()
	{
		// The result comes from the native buffer state and depends on the configured sample
		// count.
		return this.nIsFull(nativePtr);
	}

	/// <summary>
	/// Reset the timer manager
	/// </summary>
	public void reset()
	{
		this.nReset(nativePtr);
	}

	/// <summary>
	/// Sets the values to check the maximum performance
	/// </summary>
	/// <param name="timelapse">Timelapse</param>
	/// <param name="fps">FPS</param>
	public boolean setValues(int timelapse, int fps)
	{
		// Sets the limits without a sample count. The boolean result is passed through from the
		// native call.
		return this.nSetValues(nativePtr, timelapse, fps);
	}
	
	/// <summary>
	/// Sets the values to check the maximum performance of N samples
	/// </summary>
	/// <param name="timelapse">Timelapse</param>
	/// <param name="fps">FPS</param>
	/// <param name="nSamples">Number of samples</param>
	public boolean setValues(int timelapse, int fps, int nSamples)
	{
		// This variant forwards nSamples to a separate native entry point.
		return this.nSetValuesOffset(nativePtr, timelapse, fps, nSamples);
	}

	//--------------------------------------------------------------------------------------

	/// adds new sample to the timer manager
	private native boolean nAdd(long nativePtr, int value);

	/// LivenessTimer constructor
	private native long nCreate();

	/// LivenessTimer constructor
	private native long nCreate2(long image);

	/// LivenessTimer destructor
	private native void nDestroy(long image);

	/// making a evaluation of the FPS
	private native LivenessTimerDiagnostic nEvaluate(long nativePtr);

	/// gets the FPS of the timer
	private native int nGetFps(long nativePtr);

	/// gets the Time Lapse of the timer
	private native int nGetTimeLapse(long nativePtr);

	/// returns true if the buffer is full
	private native boolean nIsFull(long nativePtr);

	/// resets the timer manager
	private native void nReset(long nativePtr);

	/// sets the values to check the maximum performance
	private native boolean nSetValues(long nativePtr, int timelapse, int fps);

	/// sets the values to check the maximum performance of N samples
	private native boolean nSetValuesOffset(long nativePtr, int timelapse, int fps, int nSamples);
}
