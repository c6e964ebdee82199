/*
 * Holds one camera frame's bytes with their width, height, rotation, timestamp and image format,
 * plus an extraction result that is attached after the frame is built; only that result and the
 * timestamp can change later.
 */
package com.zaldedor.fphiwidgetcore;

import android.content.Context;

import com.zaldedor.sdk.extractor.ExtractionResult;
import com.zaldedor.sdk.imaging.ImageFormat;

public class FrameData {
	
	
	private byte[] 				data;
	private  ExtractionResult extractionResult;
	private int				rotation;
	private int				width;
	private int				height;
	private long				timestamp;
	private ImageFormat	format;
	
	/**
	 * Leaves every field at its default value, so data, format and the result stay null for such
	 * an object.
	 */
	public FrameData() {
	}
	
	public int getWidth() {
		return width;
	}
	public byte[] getData() {
		return data;
	}
	
	public int getHeight() {
		return height;
	}
	
	public ImageFormat getFormat() {
		return format;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public ExtractionResult getExtractionResult() {
		return extractionResult;
	}
	
	public int getRotation() {
		return rotation;
	}

	
	public FrameData(Context context, byte[] dataUnsafe, long timestamp, int rotation, int width, int height) {
		
		// Copies the caller's array, so if the caller refills that buffer for the next frame, this
		// frame's bytes do not change.
		data = dataUnsafe.clone();
		extractionResult = null;	
		this.rotation = rotation;
		this.width = width;
		this.height = height;
		this.timestamp = timestamp;
		// Every frame built by this constructor is tagged NV21, whatever the bytes hold.
		this.format = ImageFormat.YUV_NV21;

	}
	
	public void setExtractionResult(ExtractionResult extractionResult) {
		this.extractionResult = extractionResult;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
}
