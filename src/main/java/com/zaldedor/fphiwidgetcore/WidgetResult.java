/*
 * Parcelable carrier of a capture outcome. One constructor sets only the exception; the other sets
 * every diagnostic field. writeToParcel and CREATOR must handle the same fields in the same order.
 * Nullable enums travel as their int value or -1, and templateInfo as a 0/1 presence flag followed
 * by its two scores.
 */
package com.zaldedor.fphiwidgetcore;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldedor.sdk.extractor.FinalDiagnostic;
import com.zaldedor.sdk.extractor.LivenessDiagnostic;
import com.zaldedor.sdk.extractor.TemplateInfo;

/**
 * Outcome of a capture, returned in the "result" extra: either the exception that ended it, or
 * the engine's diagnostics, templates and the QR text. Any field may be null.
 */
public class WidgetResult implements Parcelable {
	private WidgetException exception;
	private FinalDiagnostic finalDiagnostic;
	private byte[] template;
	private byte[] templateRaw;
	private TemplateInfo templateInfo;
	private LivenessDiagnostic livenessDiagnostic;
	private String qrData;
	/**
	 * A primitive with no null marker, so it is written and read as it is.
	 */
	private int facialScoreDiagnostic;
	private String statFinalString;

	public WidgetResult(WidgetException exception) {
		this.exception = exception;
	}

	public WidgetResult(FinalDiagnostic finalDiagnostic, byte[] template, byte[] templateRaw, TemplateInfo templateInfo,
			LivenessDiagnostic livenessDiagnostic, String qrData, int facialScoreDiagnostic, String statFinalString) {
		this.finalDiagnostic = finalDiagnostic;
		this.template = template;
		this.templateRaw = templateRaw;
		this.templateInfo = templateInfo;
		this.livenessDiagnostic = livenessDiagnostic;
		this.qrData = qrData;
		this.facialScoreDiagnostic = facialScoreDiagnostic;
		this.statFinalString = statFinalString;
	}

	public WidgetException getException() {
		return exception;
	}

	public byte[] getTemplate() {
		return template;
	}

	public static final Parcelable.Creator<WidgetResult> CREATOR = new Parcelable.Creator<WidgetResult>() {
		@Override
		public WidgetResult createFromParcel(Parcel in) {
			// The exception is read first, to match writeParcelable at the head of writeToParcel.
			// A null exception is written as null and read back as null.
			WidgetResult r = new WidgetResult((WidgetException) in.readParcelable(WidgetException.class.getClassLoader()));
			int diagnostic = in.readInt();
			// -1 stands for a null diagnostic; any non-negative value goes through
			// FinalDiagnostic.getEnum.
			r.finalDiagnostic = diagnostic < 0 ? null : FinalDiagnostic.getEnum(diagnostic);
			r.template = in.createByteArray();
			r.templateRaw = in.createByteArray();
			// The two floats follow only when the flag is 1. Reading them otherwise would shift
			// every later field.
			if (in.readInt() == 1) {
				r.templateInfo = new TemplateInfo();
				r.templateInfo.setTemplateScore(in.readFloat());
				r.templateInfo.setEyeGlassesScore(in.readFloat());
			}
			diagnostic = in.readInt();
			// Same -1 convention as the final diagnostic above.
			r.livenessDiagnostic = diagnostic < 0 ? null : LivenessDiagnostic.getEnum(diagnostic);
			r.qrData = in.readString();
			r.facialScoreDiagnostic = in.readInt();
			r.statFinalString = in.readString();
			return r;
		}

		@Override
		public WidgetResult[] newArray(int size) {
			return new WidgetResult[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(exception, flags);
		dest.writeInt(finalDiagnostic == null ? -1 : FinalDiagnostic.getValue(finalDiagnostic));
		dest.writeByteArray(template);
		dest.writeByteArray(templateRaw);
		// The flag tells the reader whether two floats follow; a null templateInfo writes just 0.
		dest.writeInt(templateInfo == null ? 0 : 1);
		if (templateInfo != null) {
			dest.writeFloat(templateInfo.getTemplateScore());
			dest.writeFloat(templateInfo.getEyeGlassesScore());
		}
		dest.writeInt(livenessDiagnostic == null ? -1 : LivenessDiagnostic.getValue(livenessDiagnostic));
		dest.writeString(qrData);
		dest.writeInt(facialScoreDiagnostic);
		dest.writeString(statFinalString);
	}
}
