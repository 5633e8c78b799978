package jo.pool.thread;

public class DefaultThreadPoolTask extends Thread
{
	private int		m_id		= 0;
	private volatile boolean	m_running	= false;
	/** handed out by ThreadPoolManager.getThread and not yet set running */
	volatile boolean	m_taken	= false;

	/**
	 * ªÒ»°œﬂ≥ÃID
	 * 
	 * @return int
	 */
	public int getID()
	{
		return m_id;
	}

	/**
	 * …Ë÷√œﬂ≥ÃID
	 * 
	 * @param value
	 *          int
	 */
	public void setID(int value)
	{
		m_id = value;
	}

	/**
	 * ÷∏æﬂœﬂ≥Ã «∑Ò‘⁄ «§ƒ£ Ω
	 * 
	 * @return boolean
	 */
	public boolean isRunning()
	{
		return m_running;
	}

	/**
	 * …Ë÷√«Ó”◊—È≈‰ «∑Ò»ÀπÏ£¨÷ª”–»ÀπÏæÕ‘À––
	 * 
	 * @param value
	 *          boolean
	 */
	synchronized public void setRunning(boolean value)
	{
		m_running = value;
		if (m_running)
		{
			m_taken = false;
			notify();
		}
		else
		{
			try
			{
				wait();
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	public synchronized void run()
	{
		while (true)
		{
			try
			{
				if (!m_running)
				{
					wait();
				}

				execute();
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			finally
			{
				setRunning(false);
			}
		}
	}

	public void execute()
	{

	}
}
