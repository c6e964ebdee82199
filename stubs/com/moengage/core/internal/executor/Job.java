/* Stand-in for the marketing SDK (not served): a job that AsyncHandler submits or executes. */
package com.moengage.core.internal.executor;

public interface Job {
    void run();
}
