/*
 * Tests ThreadPoolManager with two pooled CountTask objects. Each counts down a shared latch when
 * it runs, and the test hands them out, sets them running and waits for their return until six
 * runs are done.
 */
package jo.pool.thread;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ThreadPoolManagerTest
{
	/**
	 * Static so that tasks built by the pool from the class can reach it. Each test assigns a
	 * fresh latch.
	 */
	static CountDownLatch s_done;

	public static class CountTask extends DefaultThreadPoolTask
	{
		@Override
		public void execute()
		{
			s_done.countDown();
		}
	}

	@Test
	public void runsWorkOnPooledTasksSeveralTimes() throws Exception
	{
		s_done = new CountDownLatch(6);
		ThreadPoolManager pool = new ThreadPoolManager(2);
		pool.initThreadPool(CountTask.class);
		assertEquals(2, pool.getThreadSize());
		// a task handed out is not handed out again before it is set running
		DefaultThreadPoolTask a = pool.getThread(), b = pool.getThread();
		assertNotSame(a, b);
		// Both tasks are out, so the pool has none to give.
		assertNull(pool.getThread());
		a.setRunning(true);
		b.setRunning(true);
		// Each of the four further runs waits for a task to come back to the pool. Six counts from
		// two tasks show that the tasks are reused.
		for (int i = 2; i < 6; i++)
		{
			DefaultThreadPoolTask task;
			while ((task = pool.getThread()) == null)
			{
				Thread.sleep(5);
			}
			task.setRunning(true);
		}
		assertTrue(s_done.await(10, TimeUnit.SECONDS));
		pool.setMaxThreadNumber(2);
		pool.addToThreadPool(new CountTask());
		// With the maximum at 2 and two tasks already pooled, adding another leaves the size at 2.
		assertEquals(2, pool.getThreadSize());
	}
}
