/*
 * An ImageReader supplies the Surface that a producer draws into. Its listener copies each latest
 * RGBA frame into a preallocated ARGB_8888 bitmap of the same size. The object's monitor guards
 * the bitmap across the listener, clear, getBitmap and release. The volatile cleared flag records
 * whether the bitmap holds a copied frame or only an erase colour.
 */
package com.zaldedor.fphiwidgetcore;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * Off-screen video target: the media player renders into its surface, and the latest frame is
 * kept as a bitmap for the drawer.
 */
public class FPhiSurface {
	volatile boolean cleared = true;
	private final ImageReader reader;
	private Bitmap bitmap;

	public FPhiSurface(int width, int height) {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// maxImages of 2 lets acquireLatestImage drop older frames while one buffer is still in
		// use.
		reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
		// A null handler makes the listener run on the Looper of the thread that built this
		// object.
		reader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
			@Override
			public void onImageAvailable(ImageReader r) {
				Image image = r.acquireLatestImage();
				if (image == null) return;
				synchronized (FPhiSurface.this) {
					if (bitmap != null) {
						Image.Plane plane = image.getPlanes()[0];
						ByteBuffer pixels = plane.getBuffer();
						// The straight copy needs rows without padding: width 640 needs a row
						// stride of exactly 2560 bytes. Frames that fail this check are skipped,
						// and the previous bitmap stays.
						if (plane.getRowStride() == bitmap.getWidth() * 4 && pixels.remaining() >= bitmap.getByteCount()) {
							bitmap.copyPixelsFromBuffer(pixels);
							cleared = false;
						}
					}
				}
				// Every acquired image is closed, so its buffer returns to the reader.
				image.close();
			}
		}, null);
	}

	public Surface getSurface() {
		return reader.getSurface();
	}

	public synchronized void clear(int argb) {
		if (bitmap != null) bitmap.eraseColor(argb);
		cleared = true;
	}

	/** The latest frame, or null once released. */
	public synchronized Bitmap getBitmap() {
		return bitmap;
	}

	public synchronized void release() {
		reader.close();
		// After this, clear and later frames skip the bitmap, and getBitmap returns null.
		bitmap = null;
	}
}
