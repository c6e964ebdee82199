/*
 * Native handles are keys into one process-wide map of Java records, numbered from a counter that
 * starts at 1; the shadows' nDestroy methods remove them. When stabilization or stream extraction
 * is initialised, the extractor engine takes a copy of its options record, so later setter calls
 * on that options handle reach it only at the next init. The two per-frame calls hold the engine's
 * lock and return a new handle to a fresh result record, which the result getters read. While
 * streaming, each accepted sample adds its normalised grid to a running sum, and the template is
 * the average of those grids.
 */
package com.zaldedor.sdk.engine;

import com.zaldedor.sdk.extractor.ExtractionOptions;
import com.zaldedor.sdk.extractor.ExtractionResult;
import com.zaldedor.sdk.extractor.Extractor;
import com.zaldedor.sdk.extractor.ExtractorConfigurationManager;
import com.zaldedor.sdk.extractor.LivenessTimer;
import com.zaldedor.sdk.extractor.TemplateInfo;
import com.zaldedor.sdk.imaging.Point;
import com.zaldedor.sdk.imaging.Rectangle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * STAND-IN for the native face engine (library "FPhi.Extractor"), which is not available on the
 * JVM. The natives of com.zaldedor.sdk that the widget calls are Robolectric shadows (listed in
 * robolectric.properties), and native handles are ids into a table of plain Java records.
 * The results are computed from the given frames: the face is the bright region of the luma plane
 * inside the region of interest, the eyes are the two dark clusters inside it; stability, quality
 * scores and templates follow from those measurements.
 */
public final class FaceEngine {
	private FaceEngine() {
	}

	private static final Map<Long, Object> HANDLES = new ConcurrentHashMap<>();
	private static final AtomicLong NEXT = new AtomicLong(1);

	static long put(Object record) {
		long handle = NEXT.getAndIncrement();
		HANDLES.put(handle, record);
		return handle;
	}

	@SuppressWarnings("unchecked")
	static <T> T get(long handle) {
		return (T) HANDLES.get(handle);
	}

	static void free(long handle) {
		HANDLES.remove(handle);
	}

	static final int GRID = 16;
	static final int SAMPLES_FOR_TEMPLATE = 3;

	/** Options record (ExtractionOptions). */
	static final class Options {
		Rectangle roi;
		boolean frontalOnly;
	}

	/** Result record (ExtractionResult). */
	static final class Result {
		Rectangle face;
		boolean faceAvailable;
		Point leftEye;
		Point rightEye;
		int sampleDiagnostic = 10; // NotRated
		int validPatterns;
		float yaw;
		float pitch;
		int stabilizedStatus;
		float facialScore;
		int facialScoreDiagnostic = 1;
		int finalDiagnostic;
		byte[] template;
		byte[] templateRaw;
		float[] templateInfo;
	}

	/** What the detector measured in one image. */
	static final class Face {
		Rectangle box;
		Point leftEye;
		Point rightEye;
		float yaw;
		float pitch;
		float contrast;
		float darkFraction;
		byte[] grid;
	}

	/** Extractor record: options, the stability history and the samples of the running stream. */
	static final class Engine {
		Options options = new Options();
		Rectangle lastFace;
		int steadyFrames;
		boolean streaming;
		int samples;
		int[] gridSum = new int[GRID * GRID];
		float scoreSum;
	}

	/**
	 * Finds the face in a luma plane of width x height, around roi (null = whole image): the
	 * search covers the roi widened by half its size on each side, as the face may have moved.
	 */
	static Face detect(byte[] luma, int width, int height, Rectangle roi) {
		int x0 = 0, y0 = 0, x1 = width, y1 = height;
		if (roi != null) {
			x0 = Math.max(0, roi.x - roi.width / 2);
			y0 = Math.max(0, roi.y - roi.height / 2);
			x1 = Math.min(width, roi.x + roi.width + roi.width / 2);
			y1 = Math.min(height, roi.y + roi.height + roi.height / 2);
		}
		if (x1 - x0 < 8 || y1 - y0 < 8 || luma.length < width * height) return null;
		int min = 255, max = 0;
		for (int y = y0; y < y1; y += 2) {
			for (int x = x0; x < x1; x += 2) {
				int v = luma[y * width + x] & 0xFF;
				if (v < min) min = v;
				if (v > max) max = v;
			}
		}
		if (max - min < 48) return null;
		int threshold = (min + max) / 2;
		int[] cols = new int[x1 - x0];
		int[] rows = new int[y1 - y0];
		for (int y = y0; y < y1; y++) {
			for (int x = x0; x < x1; x++) {
				if ((luma[y * width + x] & 0xFF) > threshold) {
					cols[x - x0]++;
					rows[y - y0]++;
				}
			}
		}
		int[] cx = span(cols), ry = span(rows);
		if (cx == null || ry == null) return null;
		Face face = new Face();
		face.box = new Rectangle(x0 + cx[0], y0 + ry[0], cx[1] - cx[0] + 1, ry[1] - ry[0] + 1);
		Rectangle b = face.box;
		if (b.width * b.height < (x1 - x0) * (y1 - y0) / 100) return null;

		// Dark pixels inside the face box, away from its edge, are the eyes.
		int ix0 = b.x + b.width / 8, ix1 = b.x + b.width - b.width / 8;
		int iy0 = b.y + b.height / 8, iy1 = b.y + b.height - b.height / 8;
		long sx = 0, sy = 0, sum = 0, sumSq = 0;
		int dark = 0, count = 0;
		int minX = Integer.MAX_VALUE, maxX = -1, minY = Integer.MAX_VALUE, maxY = -1;
		for (int y = iy0; y < iy1; y++) {
			for (int x = ix0; x < ix1; x++) {
				int v = luma[y * width + x] & 0xFF;
				sum += v;
				sumSq += (long) v * v;
				count++;
				if (v <= threshold) {
					dark++;
					sx += x;
					sy += y;
					minX = Math.min(minX, x);
					maxX = Math.max(maxX, x);
					minY = Math.min(minY, y);
					maxY = Math.max(maxY, y);
				}
			}
		}
		if (count == 0) return null;
		double mean = (double) sum / count;
		face.contrast = (float) Math.sqrt(Math.max(0, (double) sumSq / count - mean * mean));
		face.darkFraction = (float) dark / count;
		face.grid = grid(luma, width, b, GRID);
		if (dark < 4) return face;
		// Two clusters, split across the axis along which the dark pixels spread most.
		boolean horizontal = maxX - minX >= maxY - minY;
		double split = horizontal ? (double) sx / dark : (double) sy / dark;
		long ax = 0, ay = 0, bx = 0, by = 0;
		int na = 0, nb = 0;
		for (int y = iy0; y < iy1; y++) {
			for (int x = ix0; x < ix1; x++) {
				if ((luma[y * width + x] & 0xFF) > threshold) continue;
				if ((horizontal ? x : y) < split) {
					ax += x; ay += y; na++;
				} else {
					bx += x; by += y; nb++;
				}
			}
		}
		if (na < 2 || nb < 2) return face;
		face.leftEye = new Point((int) (ax / na), (int) (ay / na));
		face.rightEye = new Point((int) (bx / nb), (int) (by / nb));
		float midX = (face.leftEye.x + face.rightEye.x) / 2f, midY = (face.leftEye.y + face.rightEye.y) / 2f;
		float offAlong = horizontal ? (midX - (b.x + b.width / 2f)) / b.width : (midY - (b.y + b.height / 2f)) / b.height;
		float offAcross = horizontal ? (midY - (b.y + b.height / 2f)) / b.height : (midX - (b.x + b.width / 2f)) / b.width;
		face.yaw = offAlong * 90f;
		face.pitch = offAcross * 90f;
		return face;
	}

	/** First and last index whose count reaches a fifth of the largest count. */
	private static int[] span(int[] counts) {
		int max = 0;
		for (int c : counts) max = Math.max(max, c);
		if (max < 4) return null;
		int first = -1, last = -1;
		for (int i = 0; i < counts.length; i++) {
			if (counts[i] * 5 >= max) {
				if (first < 0) first = i;
				last = i;
			}
		}
		return new int[]{first, last};
	}

	/** The face box resampled to n x n, normalised to mean 128 and a fixed contrast. */
	static byte[] grid(byte[] luma, int width, Rectangle b, int n) {
		int[] v = new int[n * n];
		long sum = 0;
		for (int j = 0; j < n; j++) {
			for (int i = 0; i < n; i++) {
				int x = b.x + (2 * i + 1) * b.width / (2 * n);
				int y = b.y + (2 * j + 1) * b.height / (2 * n);
				v[j * n + i] = luma[y * width + x] & 0xFF;
				sum += v[j * n + i];
			}
		}
		double mean = (double) sum / v.length, var = 0;
		for (int x : v) var += (x - mean) * (x - mean);
		double sd = Math.max(1, Math.sqrt(var / v.length));
		byte[] out = new byte[v.length];
		for (int k = 0; k < v.length; k++) {
			out[k] = (byte) Math.max(0, Math.min(255, Math.round(128 + (v[k] - mean) * 40 / sd)));
		}
		return out;
	}

	/** Face size against the image: 3 = too far, 5 = too close, 0 = fine. */
	static int sizeStatus(Rectangle face, int width, int height) {
		float ratio = Math.max(face.width, face.height) / (float) Math.min(width, height);
		return ratio < 0.3f ? 3 : ratio > 0.9f ? 5 : 0;
	}

	static Result stabilize(Engine e, byte[] luma, int width, int height) {
		Result r = new Result();
		Face f = detect(luma, width, height, e.options.roi);
		if (f == null || f.leftEye == null) {
			e.lastFace = null;
			e.steadyFrames = 0;
			return r;
		}
		fill(r, f);
		int size = sizeStatus(f.box, width, height);
		Rectangle last = e.lastFace;
		e.lastFace = f.box;
		int side = Math.min(width, height);
		boolean moved = last != null && (Math.abs(centre(f.box.x, f.box.width) - centre(last.x, last.width)) > side * 0.04f
				|| Math.abs(centre(f.box.y, f.box.height) - centre(last.y, last.height)) > side * 0.04f
				|| Math.abs(f.box.width - last.width) > last.width * 0.08f);
		if (size != 0) {
			e.steadyFrames = 0;
			r.stabilizedStatus = size;
		} else if (e.options.frontalOnly && Math.abs(f.yaw) > 20f) {
			e.steadyFrames = 0;
			r.stabilizedStatus = 8; // NotStabilizedNoFrontal
		} else if (moved) {
			e.steadyFrames = 0;
			r.stabilizedStatus = 6;
		} else {
			e.steadyFrames++;
			r.stabilizedStatus = e.steadyFrames >= 3 ? 1 : 2;
		}
		return r;
	}

	static Result extract(Engine e, byte[] luma, int width, int height) {
		Result r = new Result();
		if (!e.streaming) return r;
		Face f = detect(luma, width, height, e.options.roi);
		if (f == null) {
			r.sampleDiagnostic = 1; // FaceNotFound
		} else if (f.leftEye == null) {
			r.sampleDiagnostic = 4; // EyesNotFound
			r.face = f.box;
		} else {
			fill(r, f);
			int size = sizeStatus(f.box, width, height);
			r.sampleDiagnostic = size == 3 ? 5 : size == 5 ? 6 : e.options.frontalOnly && Math.abs(f.yaw) > 20f ? 8 : 0;
			if (r.sampleDiagnostic == 0) {
				r.validPatterns = 1;
				e.samples++;
				e.scoreSum += r.facialScore;
				for (int k = 0; k < e.gridSum.length; k++) e.gridSum[k] += f.grid[k] & 0xFF;
				byte[] template = new byte[e.gridSum.length];
				for (int k = 0; k < template.length; k++) template[k] = (byte) (e.gridSum[k] / e.samples);
				r.template = template;
				r.templateRaw = grid(luma, width, f.box, GRID * 2);
				r.templateInfo = new float[]{e.scoreSum / e.samples, f.darkFraction};
			}
		}
		r.finalDiagnostic = e.samples == 0 ? 0 : e.samples < SAMPLES_FOR_TEMPLATE ? 1 : 2;
		return r;
	}

	private static void fill(Result r, Face f) {
		r.face = f.box;
		r.faceAvailable = true;
		r.leftEye = f.leftEye;
		r.rightEye = f.rightEye;
		r.yaw = f.yaw;
		r.pitch = f.pitch;
		r.facialScore = Math.min(1f, f.contrast / 64f);
		r.facialScoreDiagnostic = r.facialScore >= 0.25f ? 0 : 1;
	}

	private static float centre(int start, int length) {
		return start + length / 2f;
	}

	/** Template of the face in an encoded image, or null if it cannot be read or shows no face. */
	static byte[] tokenize(byte[] encoded) {
		BufferedImage image;
		try {
			image = ImageIO.read(new ByteArrayInputStream(encoded));
		} catch (Exception e) {
			return null;
		}
		if (image == null) return null;
		int w = image.getWidth(), h = image.getHeight();
		byte[] luma = new byte[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int rgb = image.getRGB(x, y);
				luma[y * w + x] = (byte) ((((rgb >> 16) & 0xFF) * 77 + ((rgb >> 8) & 0xFF) * 150 + (rgb & 0xFF) * 29) >> 8);
			}
		}
		Face f = detect(luma, w, h, null);
		return f == null || f.leftEye == null ? null : f.grid;
	}

	// ---- Robolectric shadows of the natives ----

	@Implements(Extractor.class)
	public static class ShadowExtractor {
		@Implementation
		protected long nCreate() {
			return put(new Engine());
		}

		@Implementation
		protected long nCreateWithConfiguration(long configuration) {
			return put(new Engine());
		}

		@Implementation
		protected void nDestroy(long handle) {
			free(handle);
		}

		@Implementation
		protected void nInitLivenessHMCCStabilizationWithExtractionOptions(long handle, long options) {
			Engine e = get(handle);
			synchronized (e) {
				e.options = copy(get(options));
				e.lastFace = null;
				e.steadyFrames = 0;
			}
		}

		@Implementation
		protected ExtractionResult nNextLivenessHMCCStabilization(long handle, int format, byte[] data, int width, int height, int rotation, int ms) {
			Engine e = get(handle);
			synchronized (e) {
				return new ExtractionResult(put(stabilize(e, data, width, height)));
			}
		}

		@Implementation
		protected void nInitStreamExtractionSmartWithExtractionOptions(long handle, long options) {
			Engine e = get(handle);
			synchronized (e) {
				e.options = copy(get(options));
				e.streaming = true;
				e.samples = 0;
				e.scoreSum = 0;
				e.gridSum = new int[GRID * GRID];
			}
		}

		@Implementation
		protected void nStopStreamExtraction(long handle) {
			Engine e = get(handle);
			synchronized (e) {
				e.streaming = false;
			}
		}

		@Implementation
		protected ExtractionResult nExtractNextSmart(long handle, int format, byte[] data, int width, int height, int rotation) {
			Engine e = get(handle);
			synchronized (e) {
				return new ExtractionResult(put(extract(e, data, width, height)));
			}
		}

		@Implementation
		protected byte[] nTokenize(long handle, byte[] image) {
			return tokenize(image);
		}

		private static Options copy(Options o) {
			Options c = new Options();
			if (o != null) {
				c.roi = o.roi;
				c.frontalOnly = o.frontalOnly;
			}
			return c;
		}
	}

	@Implements(ExtractionOptions.class)
	public static class ShadowExtractionOptions {
		@Implementation
		protected long nCreate() {
			return put(new Options());
		}

		@Implementation
		protected void nDestroy(long handle) {
			free(handle);
		}

		@Implementation
		protected void nSetROI(long handle, Rectangle value) {
			((Options) get(handle)).roi = new Rectangle(value.x, value.y, value.width, value.height);
		}

		@Implementation
		protected void nSetFrontalFaceDetectorOnly(long handle, boolean value) {
			((Options) get(handle)).frontalOnly = value;
		}
	}

	@Implements(ExtractionResult.class)
	public static class ShadowExtractionResult {
		@Implementation
		protected long nCreate() {
			return put(new Result());
		}

		@Implementation
		protected void nDestroy(long handle) {
			free(handle);
		}

		private static Result r(long handle) {
			return get(handle);
		}

		@Implementation
		protected Rectangle nGetFace(long h) {
			Rectangle f = r(h).face;
			return f == null ? null : new Rectangle(f.x, f.y, f.width, f.height);
		}

		@Implementation
		protected boolean nGetFaceAvailable(long h) {
			return r(h).faceAvailable;
		}

		@Implementation
		protected Point nGetLeftEye(long h) {
			return r(h).leftEye;
		}

		@Implementation
		protected Point nGetRightEye(long h) {
			return r(h).rightEye;
		}

		@Implementation
		protected int nGetSampleDiagnostic(long h) {
			return r(h).sampleDiagnostic;
		}

		@Implementation
		protected int nGetValidPatterns(long h) {
			return r(h).validPatterns;
		}

		@Implementation
		protected float nGetYaw(long h) {
			return r(h).yaw;
		}

		@Implementation
		protected float nGetPitch(long h) {
			return r(h).pitch;
		}

		@Implementation
		protected int nGetFaceStabilizedStatus(long h) {
			return r(h).stabilizedStatus;
		}

		@Implementation
		protected float nGetFacialScore(long h) {
			return r(h).facialScore;
		}

		@Implementation
		protected int nGetFacialScoreDiagnostic(long h) {
			return r(h).facialScoreDiagnostic;
		}

		@Implementation
		protected int nGetFinalDiagnostic(long h) {
			return r(h).finalDiagnostic;
		}

		@Implementation
		protected byte[] nGetTemplate(long h) {
			return r(h).template;
		}

		@Implementation
		protected byte[] nGetTemplateRaw(long h) {
			return r(h).templateRaw;
		}

		@Implementation
		protected TemplateInfo nGetTemplateInfo(long h) {
			float[] info = r(h).templateInfo;
			return info == null ? null : new TemplateInfo(put(info.clone()));
		}
	}

	@Implements(TemplateInfo.class)
	public static class ShadowTemplateInfo {
		@Implementation
		protected long nCreate() {
			return put(new float[2]);
		}

		@Implementation
		protected void nDestroy(long handle) {
			free(handle);
		}

		@Implementation
		protected float nGetTemplateScore(long h) {
			return ((float[]) get(h))[0];
		}

		@Implementation
		protected void nSetTemplateScore(long h, float value) {
			((float[]) get(h))[0] = value;
		}

		@Implementation
		protected float nGetEyeGlassesScore(long h) {
			return ((float[]) get(h))[1];
		}

		@Implementation
		protected void nSetEyeGlassesScore(long h, float value) {
			((float[]) get(h))[1] = value;
		}
	}

	@Implements(ExtractorConfigurationManager.class)
	public static class ShadowExtractorConfigurationManager {
		@Implementation
		protected static ExtractorConfigurationManager nGetSuggestedExtractorConfigurationManager(int width, int height) {
			return new ExtractorConfigurationManager(put(new int[]{width, height}));
		}

		/** The supported size nearest in area to the desired one (third argument). */
		@Implementation
		protected static Rectangle nGetBestResolution(Rectangle[] supported, Rectangle target, Rectangle desired, float tolerance, int minSide, int maxSide) {
			float desiredRatio = Math.max(desired.width, desired.height) / (float) Math.min(desired.width, desired.height);
			Rectangle best = null;
			long bestDiff = Long.MAX_VALUE;
			for (Rectangle s : supported) {
				int shortSide = Math.min(s.width, s.height);
				float ratio = Math.max(s.width, s.height) / (float) shortSide;
				if (shortSide < minSide || shortSide > maxSide || Math.abs(ratio - desiredRatio) > tolerance) continue;
				long diff = Math.abs((long) s.width * s.height - (long) desired.width * desired.height);
				if (diff < bestDiff) {
					bestDiff = diff;
					best = s;
				}
			}
			// Nothing fits: the desired size itself, which matches no camera size.
			return best != null ? new Rectangle(0, 0, best.width, best.height) : new Rectangle(0, 0, desired.width, desired.height);
		}

		@Implementation
		protected void nDestroy(long handle) {
			free(handle);
		}
	}

	@Implements(LivenessTimer.class)
	public static class ShadowLivenessTimer {
		@Implementation
		protected long nCreate() {
			return put(new int[2]);
		}

		@Implementation
		protected void nDestroy(long handle) {
			free(handle);
		}

		@Implementation
		protected boolean nSetValues(long handle, int timelapse, int fps) {
			int[] values = get(handle);
			values[0] = timelapse;
			values[1] = fps;
			return timelapse > 0 && fps > 0;
		}

		@Implementation
		protected void nReset(long handle) {
		}
	}
}
