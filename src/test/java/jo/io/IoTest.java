/*
 * Tests CustomFileFilter's two matching modes. It also checks that objects written through
 * ObjectZipOutputStream read back equal through ObjectZipInputStream.
 */
package jo.io;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IoTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void customFileFilterBySuffixesAndByRegex() throws Exception
	{
		// With false, the pattern is a '|'-separated list of suffixes, and a directory is refused
		// even when its name ends with one.
		CustomFileFilter plain = new CustomFileFilter(".zip|.txt", false);
		assertTrue(plain.accept(new File("a.txt")));
		assertTrue(plain.accept(new File("a.zip")));
		assertFalse(plain.accept(new File("a.doc")));
		assertFalse(plain.accept(tmp.newFolder("d.txt")));

		CustomFileFilter regex = new CustomFileFilter("\\.txt|\\.zip", true);
		assertTrue(regex.accept(new File("a.txt")));
		assertTrue(regex.accept(new File("a.zip")));
		// Refused because '\.zip' needs a literal dot before zip.
		assertFalse(regex.accept(new File("a.tzip")));
	}

	@Test
	public void objectZipStreamsRoundTrip() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectZipOutputStream out = new ObjectZipOutputStream(bytes);
		out.writeObject("中文 text");
		out.writeObject(new int[] { 1, 2, 3 });
		// The stream is flushed and closed before the bytes are read back.
		out.flush();
		out.close();

		ObjectZipInputStream in = new ObjectZipInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals("中文 text", in.readObject());
		assertTrue(Arrays.equals(new int[] { 1, 2, 3 }, (int[]) in.readObject()));
		in.close();
	}
}
