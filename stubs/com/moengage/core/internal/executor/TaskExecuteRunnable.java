/* Stand-in for the marketing SDK (not served): runs a task and logs its failure. */
package com.moengage.core.internal.executor;

import com.moengage.core.internal.logger.Logger;

public class TaskExecuteRunnable implements Runnable {

    private final ITask task;

    public TaskExecuteRunnable(ITask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.execute();
        } catch (Exception e) {
            Logger.e("Core_TaskExecuteRunnable run() : ", e);
        }
    }
}
