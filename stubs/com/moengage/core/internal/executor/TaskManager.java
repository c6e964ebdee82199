/*
 * Stand-in for the marketing SDK's task manager (not served): the process's one entry to the
 * SDK's background threads, handing each piece of work to an AsyncHandler.
 */
package com.moengage.core.internal.executor;

public final class TaskManager {

    private static final TaskManager INSTANCE = new TaskManager();

    private final AsyncHandler handler = new AsyncHandler();

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public void execute(Work work) {
        handler.execute(work);
    }

    public void execute(ITask task) {
        handler.execute(task);
    }

    public void executeRunnable(Runnable runnable) {
        handler.execute(runnable);
    }
}
