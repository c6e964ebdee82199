/*
 * Holds one captured bitmap with its frame's extraction result, a timestamp and an int kind.
 */
package com.zaldedor.fphiwidgetcore;

import android.graphics.Bitmap;

import com.zaldedor.sdk.extractor.ExtractionResult;

/**
 * One captured image with the engine result of its frame.
 */
public class FPhiImage {
	/**
	 * All four fields are final and set once in the constructor.
	 */
	private final Bitmap image;
	private final ExtractionResult result;
	private final long timestamp;
	private final int kind;

	public FPhiImage(Bitmap image, ExtractionResult result, long timestamp, int kind) {
		this.image = image;
		this.result = result;
		this.timestamp = timestamp;
		this.kind = kind;
	}

	public Bitmap getImage() {
		return image;
	}
}
