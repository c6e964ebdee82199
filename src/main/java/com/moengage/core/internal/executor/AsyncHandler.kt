/*
 * Routes background tasks to two executors. The submit overloads go to one single-thread executor,
 * so those tasks run one at a time in submission order. The execute overloads go to a cached pool
 * that creates threads as needed and runs tasks concurrently.
 */
package com.moengage.core.internal.executor

import com.moengage.core.internal.logger.Logger
import java.util.concurrent.Executors

class AsyncHandler {

    private val tag = "Core_AsyncHandler"

    private val asyncExecutor = Executors.newCachedThreadPool()
    private val queuedExecutor = Executors.newSingleThreadExecutor()

    fun submit(task: ITask) {
        submit(TaskSubmitRunnable(task))
    }

    fun submit(runnable: Runnable) {
        queuedExecutor.submit(runnable)
    }

    fun execute(task: ITask) {
        execute(TaskExecuteRunnable(task))
    }

    fun execute(runnable: Runnable) {
        asyncExecutor.execute(runnable)
    }

    /**
     * Exceptions from doWork are logged here rather than reaching the pool thread's
     * uncaught-exception handler.
     */
    fun execute(work: Work) {
        asyncExecutor.execute(object : Runnable {
            override fun run() {
                try {
                    work.doWork()
                } catch (e: Exception) {
                    Logger.e("$tag runWork() : ", e)
                }
            }
        })
    }

    fun execute(job: Job) {
        execute(JobExecuteRunnable(job))
    }

    fun submit(job: Job) {
        submit(JobSubmitRunnable(job))
    }
}
