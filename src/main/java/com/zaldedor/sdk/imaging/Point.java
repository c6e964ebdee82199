package com.zaldedor.sdk.imaging;

/**
 * Integer point exchanged with the face engine (for example an eye position).
 */
public class Point {
	public int x;
	public int y;

	/**
	 * Public mutable fields; whoever holds the instance can change it.
	 */
	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
