package com.meltatec.client.android.sdk.backend.communication;

import com.meltatec.client.android.sdk.core.logging.Log;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * A transmission buffer that stores only the last <code>capacity</code> amount of items.
 * Removes the oldest object when future queued items try to exceed capacity
 *
 * @param <TItem> The stored type
 */

public class TransmissionQueue<TItem> extends LinkedBlockingDeque<TItem>{
	
	
	/**
	 * Reads the base class size; size() below delegates here, so calling size() from here would
	 * recurse forever.
	 */
	public int getSize() {
		return super.size();
	}
	
	public TransmissionQueue(int capacity) {
		super(capacity);
	}
	
	public final boolean callSuperOffer$sdk_2_22_0_508_release(TItem e) {
		return super.offer(e);
	}
	
	/**
	 * Bounded and drops the oldest item: with capacity 3 holding a, b, c, offering d leaves b, c,
	 * d.
	 */
	@Override
	public boolean offer(TItem e) {
		// When the buffer has reached its full capacity, discard the oldest entry
		if (this.remainingCapacity() <= 0){
			Log.Companion.getLogger().error("Buffer overflow, discarding oldest message");
			// Frees one slot so the following offer can succeed instead of returning false.
			this.removeFirst();
		}
		return callSuperOffer$sdk_2_22_0_508_release(e);
	}
	
	@Override
	public final int size() {
		return getSize();
	}
}
