package com.zaldedor.sdk.extractor;

/**
 * Java wrapper that owns a native template-info object holding the glasses score and the template
 * score.
 */
public class TemplateInfo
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
		// The handle becomes invalid once this wrapper is finalized.
		return nativePtr;
	}

	//--------------------------------------------------------------------------------------
	/// <summary>
	/// Creates an instance of the object
	/// </summary>
	public TemplateInfo() 
	{
		this.nativePtr = nCreate();
	}

	/// <summary>
	///	Finalizes the object and frees the memory
	/// </summary>
	@Override
	protected void finalize() throws Throwable 
	{
		// Frees the native object. This also applies to a pointer adopted through the long
		// constructor.
		this.nDestroy(nativePtr);
		super.finalize();
	}

	/// <summary>
	/// Sets the internal pointer of the native object
	/// </summary>
	/// <param name="nativeObj">TemplateInfo native object</param>
	public TemplateInfo(long nativeObj) 
	{
		// Takes ownership of nativeObj without copying it.
		this.nativePtr = nativeObj;
	}

	/// <summary>
	/// Creates an instance of the object and copies data from other TemplateInfo object
	/// </summary>
	/// <param name="objectSrc"></param>
	public TemplateInfo(TemplateInfo objectSrc) 
	{
		// Makes an independent native copy. A null source throws NullPointerException.
		this.nativePtr = this.nCreate2(objectSrc.nativePtr);
	}

	//--------------------------------------------------------------------------------------

	/// <summary>
	/// Get eye glasses score
	/// </summary>
	/// <returns>Score</returns>
	public float getEyeGlassesScore()
	{
		return this.nGetEyeGlassesScore(nativePtr);
	}

	/// <summary>
	/// Get template score
	/// </summary>
	/// <returns>Score</returns>
	public float getTemplateScore()
	{
		return this.nGetTemplateScore(nativePtr);
	}

	/// <summary>
	/// Sets glasses score
	/// </summary>
	/// <param name="value">Glasses score</param>
	public void setEyeGlassesScore(float value)
	{
		this.nSetEyeGlassesScore(nativePtr, value);
	}

	/// <summary>
	/// Sets template score
	/// </summary>
	/// <param name="value">Template score</param>
	public void setTemplateScore(float value)
	{
		this.nSetTemplateScore(nativePtr, value);
	}

	//--------------------------------------------------------------------------------------

	/// gets eye glasses score
	private native float nGetEyeGlassesScore(long nativePtr);

	/// gets template score
	private native float nGetTemplateScore(long nativePtr);
	
	/// Creates an instance of a native C++ TemplateInfo object
	private native long nCreate();

	/// Creates an instance of a native C++ TemplateInfo object and copies the data from an object
	private native long nCreate2(long image);

	/// Destroys the native object
	private native void nDestroy(long image);

	/// sets eye glasses score
	private native void nSetEyeGlassesScore(long nativePtr, float value);

	/// sets template score
	private native void nSetTemplateScore(long nativePtr, float value);
}
