/*
 * Keeps a list of DefaultThreadPoolTask threads and hands idle ones to callers. initThreadPool
 * builds and starts m_threadSize of them from a class. addToThreadPool adds more up to
 * m_maxThreadNumber, a limit that initThreadPool does not check. getThread picks round-robin from
 * m_nextIndex and marks the task taken, so a second caller cannot receive it before it is set
 * running.
 */
package jo.pool.thread;

import java.util.ArrayList;

public class ThreadPoolManager
{
	/** ◊Ó–°µƒœﬂ≥Ã∏ˆ ˝ */
	private static final int	MIN_THREAD_NUMBER	= 10;
	/** œﬂ≥Ã≥ÿ◊Ó¥Û¥Ê¥¢µƒœﬂ≥Ã∏ˆ ˝ */
	private int								m_maxThreadNumber	= 200;
	/** œﬂ≥Ã¥Ê¥¢∏ˆ ˝ */
	private int								m_threadSize		= MIN_THREAD_NUMBER;
	/** ÀÊª˙œÎ–Ë“™…˙≥…”«“ÿµƒœﬂ≥Ã±Í ∂£¨∫ÏºÏ◊Ó”‘±»∫œ¿Ì */
	private int								m_nextIndex			= 0;
	/** ¥Ê¥¢œﬂ≥ÃÃÿ∂®∂®“ÂµƒÀ˘”–»ŒŒÒ¿‡°£ */
	private ArrayList<DefaultThreadPoolTask>	m_threadList		= null;

	/**
	 * ¿®‘ÿ∂˛–ÕµƒππÈ˙∑Ω∑®£¨◊Ó–°¥Ê¥¢œﬂ≥ÃΩ– MIN_THREAD_NUMBER
	 */
	public ThreadPoolManager()
	{
		this(MIN_THREAD_NUMBER);
	}

	/**
	 * ¿®‘ÿ∂˛–ÕµƒππÈ˙∑Ω∑®£¨◊Ó–°¥Ê¥¢œﬂ≥ÃΩ– MIN_THREAD_NUMBER£¨¬˙‘ÿπ˝∏ﬂµƒ¥Ê¥¢œﬂ≥‘…˜∑˛ŒÒµƒœﬂ≥Ãø…“‘¬˝±¿
	 * 
	 * @param threadSize
	 *          int
	 */
	public ThreadPoolManager(int threadSize)
	{
		m_threadSize = threadSize;
		m_threadList = new ArrayList<DefaultThreadPoolTask>();
		setMaxThreadNumber(200);
	}

	/**
	 * ≥ı ºªØœﬂ≥ÃÃÿ
	 */
	public void initThreadPool(@SuppressWarnings("rawtypes") Class clas)
	{
		try
		{
			// An instantiation or access failure is printed and ends the loop, leaving the threads
			// already started in the list.
			for (int i = 0; i < m_threadSize; i++)
			{
				DefaultThreadPoolTask task = (DefaultThreadPoolTask) clas.newInstance();
				task.setID(i + 1);
				m_threadList.add(task);
				task.start();
			}
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * ¥Ê¥¢œﬂ≥ÃÃÿ
	 * 
	 * @param task
	 *          DefaultThreadPoolTask
	 */
	synchronized public void addToThreadPool(DefaultThreadPoolTask task)
	{
		if (m_threadList.size() >= getMaxThreadNumber())
			return;

		m_threadList.add(task);
		task.start();
	}

	/**
	 * ªÒ»°“ª∏ˆ”–≥ÃÃÿ¿¥◊ˆ◊Ó–°µƒ◊Ó–°∑˛ŒÒ£¨«“N¥Œº∆À„¥”0¨Ny–≈œ¢¡Ù∏¯¿≥Ã£¨—≠ª∑π˝»•œﬂ≥ÃÃÿ±£ ÿ≥ÕΩÍ¬˙¿≥Ã≈Ã°£
	 * 
	 * @return DefaultThreadPoolTask
	 */
	synchronized public DefaultThreadPoolTask getThread()
	{
		DefaultThreadPoolTask task = null;
		// The list must not be empty here, since the modulo by its size would throw
		// ArithmeticException.
		m_nextIndex %= m_threadList.size();
		task = m_threadList.get(m_nextIndex);
		// a task handed out but not yet set running is not given to another caller
		if (task != null && !task.isRunning() && !task.m_taken)
		{
			m_nextIndex++;
			task.m_taken = true;
			return task;
		}

		// When the task at the cursor is busy, scans from index 0 and moves the cursor past the
		// task found. With three tasks, the cursor on a busy task 1 and only task 0 free, task 0
		// is returned and the cursor becomes 1. null means every task is running or taken.
		for (int i = 0; i < m_threadList.size(); i++)
		{
			task = m_threadList.get(i);
			if (task != null && !task.isRunning() && !task.m_taken)
			{
				m_nextIndex = i + 1;
				task.m_taken = true;
				return task;
			}
		}
		return null;
	}

	/**
	 * ªÒ»°¥Ê¥¢œﬂ≥Ãµƒ ˝¡ø.
	 * 
	 * @return int
	 */
	public int getThreadSize()
	{
		return m_threadList.size();
	}

	/**
	 * ªÒ»°◊Ó¥Ûœﬂ≥Ã ˝
	 * 
	 * @return int
	 */
	public int getMaxThreadNumber()
	{
		return m_maxThreadNumber;
	}

	/**
	 * …Ë÷√◊Ó¥Ûœﬂ≥Ã ˝
	 * 
	 * @param value
	 *          int
	 */
	public void setMaxThreadNumber(int value)
	{
		m_maxThreadNumber = value;
	}
}
