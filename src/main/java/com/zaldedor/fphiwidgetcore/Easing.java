package com.zaldedor.fphiwidgetcore;

/**
 * Easing curves for animations: each maps t in [0,1] to [0,1] with f(0)=0 and f(1)=1.
 */
public final class Easing {
	private Easing() {
	}

	public static float SmoothStep(float t) {
		return t * t * (3f - 2f * t);
	}

	public static float OutQuad(float t) {
		return t * (2f - t);
	}

	public static float InOutQuad(float t) {
		// Both branches give 0.5 at t = 0.5, so the curve is continuous there.
		return t < 0.5f ? 2f * t * t : -1f + (4f - 2f * t) * t;
	}

	/** Overshoots past 1 before it settles. */
	public static float OutBack(float t) {
		final float s = 1.70158f;
		final float u = t - 1f;
		// OutBack(0) = -s - 1 + s + 1 = 0, and OutBack(1) = 1.
		return u * u * ((s + 1f) * u + s) + 1f;
	}
}
