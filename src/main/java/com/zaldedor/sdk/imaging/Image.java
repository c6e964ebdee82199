package com.zaldedor.sdk.imaging;

/**
 * Java wrapper that owns a native image object. Pixel data is handed to the native side through
 * initialize.
 */
public class Image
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
		// The caller receives the raw handle, which this wrapper still owns.
		return nativePtr;
	}
	
	//--------------------------------------------------------------------------------------
	/// <summary>
	/// Creates an instance of the object
	/// </summary>
	public Image() 
	{
		// This creates an empty native image and does not fill it with any data.
		this.nativePtr = this.nCreate();
	}

	/// <summary>
	/// Sets the internal pointer of the native object
	/// </summary>
	/// <param name="nativeObj">Image native object</param>
	public Image(long nativeObj) 
	{
		// Adopts nativeObj without copying it, so finalize frees it with this wrapper.
		this.nativePtr = nativeObj;
	}

	/// <summary>
	/// Creates an instance of the object and initializes the image in
	/// the given image format, from a byte array
	/// </summary>
	/// <param name="data">Data array</param>
	/// <param name="width">Image width</param>
	/// <param name="height">Image height</param>
	/// <param name="imageFormat">Image Format</param>
	public Image(byte[] data, int width, int height, ImageFormat imageFormat) 
	{
		// Both null checks run before nCreate, so bad arguments throw without allocating any
		// native object.
		if (data == null) throw new NullPointerException();
		if (imageFormat == null) throw new NullPointerException();
		this.nativePtr = this.nCreate();
		
		int lImageFormat = ImageFormat.getValue(imageFormat);

		this.nInitialize(nativePtr, data, width, height, lImageFormat);
	}
	
	/// <summary>
	/// Creates an instance of the object and copies data from other image object
	/// </summary>
	/// <param name="objectSrc"></param>
	public Image(Image objectSrc) 
	{
		// The field is cleared before the null check, so a failed copy leaves a zero handle.
		this.nativePtr = 0;
		if (objectSrc == null) throw new NullPointerException();
		
		this.nativePtr = this.nCreate2(objectSrc.nativePtr);
	}

	//--------------------------------------------------------------------------------------
	
	/// <summary>
	/// Gets the height of the image
	/// </summary>
	/// <returns>Height image</returns>
	public int getHeight()
	{
		return nGetHeight(nativePtr);
	}

	/// <summary>
	/// Gets the width of the image
	/// </summary>
	/// <returns>Width image</returns>
	public int getWidth()
	{
		return nGetWidth(nativePtr);
	}

	/// <summary>
	/// Initializes the object as an image in the given image format,
	/// from a byte array
	/// </summary>
	/// <param name="data">Image data array in RAW format</param>
	/// <param name="width">Image width</param>
	/// <param name="height">Image height</param>
	/// <param name="imageFormat">Image Format </param>
	public void initialize(byte[] data, int width, int height, ImageFormat imageFormat)
	{
		if (data == null) throw new NullPointerException();
		if (imageFormat == null) throw new NullPointerException();

		int lImageFormat = ImageFormat.getValue(imageFormat);

		// Reinitializes the existing native image in place. The width and height are passed
		// through unchecked.
		nInitialize(nativePtr, data, width, height,lImageFormat);
	}

	/// <summary>
	/// Returns a new instance of an image object with a clockwise rotation with
	/// the angle specified
	/// </summary>
	/// <param name="angle">Angle of rotation</param>
	/// <returns>New image rotated</returns>
	public Image rotateClockwise(int angle)
	{
		// The native side builds and returns a new Image, and this image is left unchanged.
		return nRotateClockwise(nativePtr, angle);
	}

	/// <summary>
	/// Frees the native object when this wrapper is collected
	/// </summary>
	@Override
	protected void finalize() throws Throwable
	{
		nDestroy(nativePtr);
		super.finalize();
	}

	//--------------------------------------------------------------------------------------

	/// Creates an instance of a native C++ Image object
	private native long nCreate();

	/// Creates an instance of a native C++ Image object and copies the data from an object
	private native long nCreate2(long image);

	/// Destroys the native C++ Image object
	private native void nDestroy(long image);

	/// Gets the height of the image
	private native int nGetHeight(long image);

	/// Gets the width of the image
	private native int nGetWidth(long image);

	/// Initializes the object as an image in the given image format,
	/// from a byte array
	private native void nInitialize(long image, byte[] data, int width, int height, int nImageFormat);

	/// Returns a new instance of an image object with a clockwise rotation with the angle specified
	private native Image nRotateClockwise(long image, int angle);
}
