package com.meltatec.client.android.sdk.core.context;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Using cache for ContextID values
 */
public final class ContextIDCache {

  /**
   * Atomic so that get, increment and reset can be called from any thread without locking. The
   * value starts at 0.
   */
  private final AtomicInteger contextID = new AtomicInteger(0);

  /**
   * @return The contextID value.
   */
  public final int get() {
    return contextID.get();
  }

  /**
   * Increment contextID value by 1.
   */
  public final void increment() {
    // After the largest int value it wraps to a negative number.
    contextID.incrementAndGet();
  }

  /**
   * Reset contextID value to its initial value - 0.
   */
  public final void reset() {
    contextID.set(0);
  }
}
