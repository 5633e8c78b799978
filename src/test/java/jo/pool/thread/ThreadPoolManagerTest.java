package jo.pool.thread;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ThreadPoolManagerTest
{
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
		for (int i = 0; i < 6; i++)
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
		assertEquals(2, pool.getThreadSize());
	}
}
