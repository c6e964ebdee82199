package com.zaldedor.sdk.imaging;

/**
 * Checked exception that carries an ImagingExceptionType.
 */
public class ImagingException extends Exception 
{
	/// Exception type
	private ImagingExceptionType exceptionType;

	/// <summary>
	/// Gets the exception type
	/// </summary>
	public ImagingExceptionType getExceptionType()
	{ 
		return this.exceptionType;
	}

	/// <summary>
	/// Creates an exception object with the type specified
	/// </summary>
	/// <param name="exceptionType">Exception type object</param>
	public ImagingException(ImagingExceptionType exceptionType)
	{
		this.exceptionType = exceptionType;
	}

	/// <summary>
	/// Creates an exception object with the code specified
	/// </summary>
	/// <param name="code">Exception code</param>
	public ImagingException(int code)
	{
		// A code that matches no type leaves exceptionType null, so callers of getExceptionType
		// must handle null.
		this.exceptionType = ImagingExceptionType.getEnum(code);
	}
}
