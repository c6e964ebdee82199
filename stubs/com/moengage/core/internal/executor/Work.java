/* Stand-in for the marketing SDK (not served): a piece of work that AsyncHandler runs on its pool. */
package com.moengage.core.internal.executor;

public interface Work {
    void doWork();
}
