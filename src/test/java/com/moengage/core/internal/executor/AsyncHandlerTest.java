/*
 * Checks that AsyncHandler runs submitted tasks one at a time, in submission order, on a single
 * thread, while executed Work runs on a separate pool. The first submitted task blocks on a gate
 * that only an executed Work opens, so the test can finish only if both paths run at the same
 * time. A failing task and a failing Work sit among the others to show that a throw does not stop
 * later work.
 */
package com.moengage.core.internal.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AsyncHandlerTest {

    /**
     * The list is synchronized and the set concurrent because tasks record from worker threads
     * while the test thread reads them.
     */
    private final List<Integer> order = Collections.synchronizedList(new ArrayList<>());
    private final Set<Thread> serialThreads = ConcurrentHashMap.newKeySet();

    private void record(int i) {
        order.add(i);
        serialThreads.add(Thread.currentThread());
    }

    @Test
    public void submittedWorkRunsInOrderOnOneThreadWhileExecutedWorkRunsBesideIt() throws Exception {
        AsyncHandler handler = new AsyncHandler();
        CountDownLatch gate = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        handler.submit((ITask) () -> {
            try {
                gate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            record(0);
        });
        handler.submit((ITask) () -> {
            throw new IllegalStateException("a failing task");
        });
        handler.submit((Job) () -> record(1));
        handler.submit((Runnable) () -> record(2));
        handler.submit((ITask) () -> {
            record(3);
            done.countDown();
        });
        // the serial thread waits on the gate: only work executed on the other pool can open it
        handler.execute((Work) () -> {
            throw new IllegalStateException("a failing work");
        });
        handler.execute((Work) gate::countDown);

        // Waits for the last submitted task. order must then read 0..3 despite the failing task
        // between 0 and 1, and exactly one thread must have recorded all four.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(0, 1, 2, 3), order);
        assertEquals(1, serialThreads.size());
    }
}
