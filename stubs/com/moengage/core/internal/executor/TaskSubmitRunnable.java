/* Stand-in for the marketing SDK (not served): runs a task and logs its failure. */
package com.moengage.core.internal.executor;

import com.moengage.core.internal.logger.Logger;

public class TaskSubmitRunnable implements Runnable {

    private final ITask task;

    public TaskSubmitRunnable(ITask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.execute();
        } catch (Exception e) {
            Logger.e("Core_TaskSubmitRunnable run() : ", e);
        }
    }
}
