/* Stand-in for the marketing SDK (not served): runs a job and logs its failure. */
package com.moengage.core.internal.executor;

import com.moengage.core.internal.logger.Logger;

public class JobSubmitRunnable implements Runnable {

    private final Job job;

    public JobSubmitRunnable(Job job) {
        this.job = job;
    }

    @Override
    public void run() {
        try {
            job.run();
        } catch (Exception e) {
            Logger.e("Core_JobSubmitRunnable run() : ", e);
        }
    }
}
