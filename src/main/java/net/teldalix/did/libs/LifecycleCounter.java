/*
 * Keeps process-wide tallies of activity lifecycle calls in a lazily created singleton, written by
 * the lifecycle handler and queried through isBalanced.
 */
package net.teldalix.did.libs;

/**
 * Counts the calls done to each activity lifecycle method
 * */

public class LifecycleCounter {
    private static LifecycleCounter instance;

    private int resumeCount = 0, pauseCount = 0, startCount = 0, stopCount = 0;

    private LifecycleCounter() {
    }

    /**
     * @return single instance of {@link LifecycleCounter}
     */
    public static LifecycleCounter getInstance() {
        if (instance == null) {
            instance = new LifecycleCounter();
        }
        return instance;
    }

    /**
     * True when starts equal stops; for example, 3 starts and 2 stops give false. Pause and resume
     * counts play no part here.
     */
    public boolean isBalanced() {
        return startCount == stopCount;
    }

    public void recordStart() {
        startCount++;
    }

    public void recordStop() {
        stopCount++;
    }

    public void recordPause() {
        pauseCount++;
    }

    public void recordResume() {
        resumeCount++;
    }
}
