package com.zaldedor.fphiwidgetcore;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Exception class triggered by Widget
 */
public class WidgetException extends  RuntimeException implements Parcelable {

	private WidgetExceptionType exceptionType;
	private String message;
	private static final long serialVersionUID = 1L;
	
	/**
	 * Create a new WidgetException of type Unknown
	 * @param message String message for new exception
	 * @param inner Throwable with error description
	 */
	public WidgetException(String message, Throwable inner) {
		super(message,inner);
		this.message=message;
		this.exceptionType=WidgetExceptionType.Unknown;
	}

	public WidgetException() {
		this.exceptionType=WidgetExceptionType.Unknown;
	}


	/**
	 * Create a new custom WidgetException with an empty message
	 * @param exType exception type
	 */
	public WidgetException (WidgetExceptionType exType) {
		super("");
		exceptionType=exType;
		message="";
	}
	
	/**
	 * Create a new custom WidgetException with a message
	 * @param exType exception type
	 * @param message String message for new exception
	 */
	public WidgetException(WidgetExceptionType exType, String message) {
		super(message);
		exceptionType=exType;
		this.message=message;
	}
	public WidgetExceptionType getExceptionType() {
		return exceptionType;
	}
	
		
	
	/**
	 * 
	 * Creator for WidgetException objects
	 */
	public static final Parcelable.Creator<WidgetException> CREATOR = new Parcelable.Creator<WidgetException>() {

		@Override
		public WidgetException[] newArray(int size) {
		
			return new WidgetException[size];
		}

		@Override
		public WidgetException createFromParcel(Parcel source) {
			
			String sMessage = source.readString();
			// Unknown codes map to Unknown, and a null message gets placeholder text, so the
			// result is never partly null.
			WidgetExceptionType eType =  WidgetExceptionType.getEnum(source.readInt());
			if(eType==null)eType =  WidgetExceptionType.Unknown;
			if(sMessage==null)sMessage="<Exception message was null>";
			return new WidgetException(eType, sMessage);
			
		}
		
	};
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only message and type are parcelled; the cause and stack trace are lost.
		dest.writeString(message);
		dest.writeInt(WidgetExceptionType.getValue(exceptionType));
	}

}
