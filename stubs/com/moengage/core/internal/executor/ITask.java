/* Stand-in for the marketing SDK (not served): a task that AsyncHandler submits or executes. */
package com.moengage.core.internal.executor;

public interface ITask {
    void execute();
}
