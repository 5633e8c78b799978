/*
 * Tests IsoShareMemory as a file-backed queue of fixed 20-byte records: filling it, wrapping
 * round, reopening the same file and counting the queued records. put pads or cuts each string to
 * 20 bytes, and get trims the padding back off or gives null when nothing is read.
 */
package jo.shm;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IsoShareMemoryTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static boolean put(IsoShareMemory shm, String s)
	{
		return shm.putData((s + "                    ").substring(0, 20).getBytes(), 0, 20);
	}

	private static String get(IsoShareMemory shm)
	{
		byte[] b = new byte[20];
		return shm.getData(b, 0, 20) ? new String(b).trim() : null;
	}

	@Test
	public void putAndGetThroughAWrapAndAfterReopening() throws Exception
	{
		String name = new File(tmp.getRoot(), "q.shm").getPath();
		// With 80 bytes and a unit of 20, three records fit and a fourth is refused.
		IsoShareMemory shm = new IsoShareMemory(name, 80, 20);
		assertNull(get(shm));
		assertTrue(put(shm, "a"));
		assertTrue(put(shm, "b"));
		assertTrue(put(shm, "c"));
		assertFalse(put(shm, "full"));
		assertEquals(3, shm.getQueueLength());
		assertEquals("a", get(shm));
		assertEquals("b", get(shm));
		// After two gets, d goes in past the last slot, wrapping round.
		assertTrue(put(shm, "d"));
		assertEquals(2, shm.getQueueLength());

		// Reopened with size 0, the queue state comes from the file, with c and d still queued.
		IsoShareMemory again = new IsoShareMemory(name, 0, 20);
		assertEquals("c", get(again));
		assertEquals(1, again.getQueueLength());
		ArrayList<String> list = new ArrayList<String>();
		// The list form takes a record count, here 1.
		assertTrue(again.getData(list, 1, 20));
		assertEquals("d", list.get(0).trim());
		assertEquals(0, again.getQueueLength());
		assertFalse(again.getData(list, 1, 20));
	}

	@Test
	public void queueLengthWhenTheDataAreaIsAMultipleOfTheUnit() throws Exception
	{
		// 97 bytes with a unit of 20 also hold three records, like 80 above.
		IsoShareMemory shm = new IsoShareMemory(new File(tmp.getRoot(), "m.shm").getPath(), 97, 20);
		for (int i = 0; i < 4; i++)
		{
			put(shm, "x" + i);
		}
		assertEquals(3, shm.getQueueLength());
		get(shm);
		get(shm);
		// Two gets free room, so y is accepted and queued behind x2.
		assertTrue(put(shm, "y"));
		assertEquals(2, shm.getQueueLength());
		assertEquals("x2", get(shm));
		assertEquals(1, shm.getQueueLength());
		assertEquals("y", get(shm));
		assertEquals(0, shm.getQueueLength());
	}
}
