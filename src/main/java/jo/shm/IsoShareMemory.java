/*
 * Runs a fixed-size queue of equal units inside a memory-mapped file that several programs can
 * open. A header at the file's start holds the layout, head and rear. Each put or get locks the
 * file, rereads head and rear, moves one of them and writes it back before unlocking, so the
 * header is the shared state. A call that cannot get the lock returns false instead of waiting.
 */
package jo.shm;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;

import jo.util.Log;
import jo.util.Utils;

public class IsoShareMemory
{
	public static final int	SIZE_1KB	= 1024;
	public static final int	SIZE_1MB	= 1024 * 1024;
	public static final int	SIZE_1GB	= 1024 * 1024 * 1024;

	/**
	 * The header takes 17 bytes: a mode byte at 0, then ints for this offset at 1, the total
	 * length at 5, head at 9 and rear at 13; head and rear count from here.
	 */
	private int							m_offset	= 17;
	private int							m_length	= SIZE_1KB;
	private int							m_head		= 0;
	private int							m_rear		= 0;

	private int							m_unit		= 1;

	private boolean					m_debug		= false;
	private MappedByteBuffer m_mapBuf	= null;
	private RandomAccessFile m_raFile	= null;
	private FileChannel			m_channel	= null;
	private FileLock				m_fileLock	= null;

	/**
	 * public constructor
	 * 
	 * @param fileName
	 *          String
	 */
	public IsoShareMemory(String fileName, int length, int unit)
	{
		// The unit is not kept in the header, so every program sharing a file must pass the same
		// one.
		m_unit = unit;
		File file = new File(fileName);
		if (file.exists())
		{
			try
			{
				m_raFile = new RandomAccessFile(fileName, "rw");
				m_channel = m_raFile.getChannel();
			}
			catch (FileNotFoundException e)
			{
				Log.log(this, "Construct ShareMemory():" + e);
			}

			try
			{
				// An existing file keeps the length stored in its header, and the length argument
				// is ignored.
				m_raFile.seek(5);
				m_length = m_raFile.readInt();

				println("MaxSize=" + m_length);
				m_mapBuf = m_channel.map(FileChannel.MapMode.READ_WRITE, 0L, m_length);
			}
			catch (IOException e)
			{
				Log.log(this, "Construct ShareMemory():" + e);
			}

			m_offset = readOffset();
			m_head = readHead();
			m_rear = readRear();
		}
		else
		{
			// Mapping READ_WRITE grows a new file to m_length bytes; the header then records an
			// empty queue with head and rear at 0.
			m_length = length;

			try
			{
				m_raFile = new RandomAccessFile(fileName, "rw");
				m_channel = m_raFile.getChannel();
				m_mapBuf = m_channel.map(FileChannel.MapMode.READ_WRITE, 0L, m_length);
			}
			catch (FileNotFoundException e)
			{
				Log.log(this, "Construct ShareMemory():" + e);
			}
			catch (IOException e)
			{
				Log.log(this, "Construct ShareMemory():" + e);
			}

			saveMode((byte) 0);
			saveOffset(17);
			saveLength(m_length);
			saveHead(0);
			saveRear(0);
			println("MaxSize=" + readLength());
		}
	}

	private void println(Object obj)
	{
		if (m_debug)
			System.out.println(obj.toString());
	}

	public void setDebug(boolean value)
	{
		m_debug = value;
	}

	/**
	 * It can going to the queue write the data
	 * 
	 * @param data
	 *          byte[]
	 * @param offset
	 *          int
	 * @param len
	 *          int
	 * @return boolean
	 */
	public synchronized boolean putData(byte[] data, int offset, int len)
	{
		if (!startWrite())
		{
			println("WAIT MODE CAN BE WRITTEN");
			return false;
		}

		m_head = readHead();
		m_rear = readRear();

		// isFull may move m_rear back to 0 when a unit no longer fits at the end, so the write
		// below then starts at the front of the data area.
		if (isFull())
		{
			println(" >> IS FULL");
			stopWrite();
			return false;
		}

		m_mapBuf.position(m_offset + m_rear);
		// The rear moves by m_unit whatever len is, so callers pass len equal to the unit, as main
		// does with 20.
		m_mapBuf.put(data, offset, len);

		saveRear((m_rear + m_unit) % (m_length - m_offset));

		stopWrite();
		return true;
	}

	/**
	 * Ω´–ÌªÒ»°µƒ ˝æ›†˜“ª¥Œ‘ÿ»Î÷¡list÷–°£
	 * 
	 * @param list
	 *          ArrayList<String>
	 * @return boolean
	 */
	public synchronized boolean getData(ArrayList<String> list, int number, int unitSize)
	{
		if (!startWrite())
		{
			println("WAIT MODE CAN BE WRITTEN");
			return false;
		}

		// Reads up to number units of unitSize bytes, moving head by m_unit each time, and makes
		// each unit a String in the platform charset. If the queue runs empty first, the head
		// reached is saved and false is returned, with the units read so far left in list.
		list.clear();
		m_head = readHead();
		m_rear = readRear();

		byte[] dest = new byte[unitSize];

		for (int i = 0; i < number; i++)
		{
			if (isEmpty())
			{
				saveHead(m_head);
				stopWrite();
				return false;
			}
			m_mapBuf.position(m_offset + m_head);
			m_mapBuf.get(dest, 0, unitSize);
			list.add(new String(dest, 0, dest.length));
			m_head = (m_head + m_unit) % (m_length - m_offset);
		}

		saveHead(m_head);
		stopWrite();
		return true;
	}

	/**
	 * It can get the data from the queue and fill it to the incoming byte
	 * array(dest).
	 * 
	 * @param dest
	 *          byte[]
	 * @param offset
	 *          int
	 * @param len
	 *          int
	 * @return boolean
	 */
	public synchronized boolean getData(byte[] dest, int offset, int len)
	{
		if (!startWrite())
		{
			println("WAIT MODE CAN BE WRITTEN");
			return false;
		}

		m_head = readHead();
		m_rear = readRear();

		if (isEmpty())
		{
			stopWrite();
			return false;
		}

		m_mapBuf.position(m_offset + m_head);
		m_mapBuf.get(dest, offset, len);

		saveHead((m_head + m_unit) % (m_length - m_offset));

		stopWrite();
		return true;
	}

	/**
	 * With main's 80-byte file and 20-byte unit the data area is 63 bytes, so rear goes 0, 20, 40,
	 * 60. At 60, 60 + 20 is not below 63, so the queue is full if head is at most 20; otherwise
	 * rear restarts at 0.
	 */
	private final boolean isFull()
	{
		if (m_rear >= m_head)
		{
			if (m_rear + m_unit < m_length - m_offset)
				return false;
			else
			{
				if (m_head <= m_unit)
					return true;
				m_rear = 0;
			}
		}
		else if (m_rear < m_head)
		{
			if (m_rear + m_unit < m_head)
				return false;
			else
				return true;
		}
		return false;
	}

	/**
	 * When head has passed rear and no unit fits after it, head restarts at 0, unless rear is
	 * below one unit. With main's sizes, head 60 and rear 0 is empty, while head 60 and rear 20
	 * resumes reading at 0.
	 */
	private final boolean isEmpty()
	{
		if (m_head == m_rear)
		{
			return true;
		}
		else if (m_rear < m_head)
		{
			if (m_head + m_unit < (m_length - m_offset))
				return false;

			if (m_rear < m_unit)
				return true;

			m_head = 0;
		}
		return false;
	}

	private byte readMode()
	{
		m_mapBuf.position(0);
		return m_mapBuf.get();
	}

	private int readOffset()
	{
		m_mapBuf.position(1);
		return m_mapBuf.getInt();
	}

	private int readLength()
	{
		m_mapBuf.position(5);
		return m_mapBuf.getInt();
	}

	private int readHead()
	{
		m_mapBuf.position(9);
		return m_mapBuf.getInt();
	}

	private int readRear()
	{
		m_mapBuf.position(13);
		return m_mapBuf.getInt();
	}

	private void saveMode(byte mode)
	{
		m_mapBuf.position(0);
		m_mapBuf.put(mode);
	}

	private void saveOffset(int value)
	{
		m_mapBuf.position(1);
		m_offset = value;
		m_mapBuf.putInt(m_offset);
	}

	private void saveLength(int len)
	{
		m_mapBuf.position(5);
		m_length = len;
		m_mapBuf.putInt(m_length);
	}

	private void saveHead(int value)
	{
		m_mapBuf.position(9);
		m_head = value;
		m_mapBuf.putInt(m_head);
	}

	private void saveRear(int value)
	{
		m_mapBuf.position(13);
		m_rear = value;
		m_mapBuf.putInt(m_rear);
	}

	private synchronized boolean startWrite()
	{
		try
		{
			// tryLock locks the whole file without blocking; null means another program holds the
			// lock, and a lock already held in this JVM throws OverlappingFileLockException, both
			// reported as false.
			m_fileLock = m_channel.tryLock();
			if (m_fileLock == null)
				return false;
			return true;
		}
		catch (OverlappingFileLockException e)
		{
			Log.log(this, "startWrite():1 " + e);
			return false;
		}
		catch (IOException e)
		{
			Log.log(this, "startWrite():2 " + e);
			return false;
		}
	}

	private synchronized void stopWrite()
	{
		try
		{
			if (m_fileLock != null)
				m_fileLock.release();
		}
		catch (IOException e)
		{
			Log.log(this, "stopWrite():" + e);
		}
	}

	public int getUnit()
	{
		return m_unit;
	}

	/**
	 * ªÒ»° ˇÀ˘‘⁄∫Ûµƒ∂”¡–≥§∂»
	 * 
	 * @return 0~N
	 */
	public int getQueueLength()
	{
		m_head = readHead();
		m_rear = readRear();
		// With main's 63-byte area and 20-byte unit, head 40 and rear 20 give (63 - 40 - 1) / 20 +
		// 20 / 20 = 2 units.
		if (m_head <= m_rear)
			return (m_rear - m_head) / m_unit;
		else
			// Only the data area after the header holds units, and a unit that would end exactly
			// at its end is never used (see isFull), so the tail counts the units before that.
			return (m_length - m_offset - m_head - 1) / m_unit + m_rear / m_unit;
	}

	public static void main(String[] argvs)
	{
		boolean ok = false;
		// 'p' puts the counter aligned to 20 bytes by Utils.alignRight, and 'g' gets one unit and
		// prints it.
		IsoShareMemory shm = new IsoShareMemory("e:\\sharemem.lock", 20 * 4, 20);
		int i = 0;
		while (true)
		{
			// the end of the input, or a failed read, ends the loop like q
			int ch = -1;
			try
			{
				ch = System.in.read();
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}

			if (ch == 'g')
			{
				byte[] buffer = new byte[20];
				ok = shm.getData(buffer, 0, 20);
				if (ok)
					System.out.println("Result=" + ok + ", GET=" + new String(buffer));
			}
			else if (ch == 'p')
			{
				String put = Utils.alignRight(String.valueOf(i++), 20, (byte) '0');
				ok = shm.putData(put.getBytes(), 0, 20);
				System.out.print("Result=" + ok);
				if (ok)
					System.out.println(", PUT=" + put);
				else
					System.out.println();
			}
			else if (ch == 'q' || ch == -1)
			{
				break;
			}
		}
	}
}
