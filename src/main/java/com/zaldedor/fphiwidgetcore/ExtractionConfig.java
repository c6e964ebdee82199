package com.zaldedor.fphiwidgetcore;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Crop settings for the logged and best images: whether logged images are cropped to the face,
 * and how far the crop box extends around the face box (1.5 = 150% of the face size).
 */
public class ExtractionConfig implements Parcelable {
	private boolean cropImageDebug = false;
	private float cropImagePercent = 1.5f;

	public ExtractionConfig() {
	}

	/**
	 * configuration must be non-null. If it has no extraction config, the defaults stay: no debug
	 * crop and 1.5.
	 */
	public ExtractionConfig(WidgetConfiguration configuration) {
		ExtractionConfig source = configuration.getExtractionConfig();
		if (source != null) {
			cropImageDebug = source.cropImageDebug;
			cropImagePercent = source.cropImagePercent;
		}
	}

	public boolean getCropImageDebug() {
		return cropImageDebug;
	}

	public float getCropImagePercent() {
		return cropImagePercent;
	}

	public static final Parcelable.Creator<ExtractionConfig> CREATOR = new Parcelable.Creator<ExtractionConfig>() {
		@Override
		public ExtractionConfig createFromParcel(Parcel in) {
			// Reads must follow writeToParcel's order exactly: the flag int, then the float.
			ExtractionConfig config = new ExtractionConfig();
			// Only 1 reads as true; any other int gives false.
			config.cropImageDebug = in.readInt() == 1;
			config.cropImagePercent = in.readFloat();
			return config;
		}

		@Override
		public ExtractionConfig[] newArray(int size) {
			return new ExtractionConfig[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The boolean travels as an int because that is the form createFromParcel reads back.
		dest.writeInt(cropImageDebug ? 1 : 0);
		dest.writeFloat(cropImagePercent);
	}
}
