/*
 * Tests IniFile on GBK files with CRLF lines: reading sections and typed values, saving changes
 * back to the same file, and reloading them. It also runs the class's main method, which writes
 * IniFile.ini into the working directory.
 */
package jo.ini;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IniFileTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsChangesSavesAndReloadsGbkText() throws Exception
	{
		File f = new File(tmp.getRoot(), "t.ini");
		// A key before any section is ignored and a blank line ends a section. One section and key
		// have Chinese names, which checks the GBK decoding.
		String text = "skipped=1\r\n[Net]\r\nPortName=COM1\r\nPort=8080\r\nRate=2.5\r\n\r\n[测试]\r\n标识=你好Hello\r\nOn=yes\r\n";
		Files.write(f.toPath(), text.getBytes("GBK"));

		IniFile ini = new IniFile(f.getPath());
		assertArrayEquals(new String[] { "Net", "测试" }, ini.getSects());
		assertEquals(8080, ini.getInt("Net", "Port"));
		assertEquals("COM1", ini.getString("Net", "PortName"));
		assertEquals(2.5, ini.getDouble("Net", "Rate"), 0);
		assertEquals("你好Hello", ini.getString("测试", "标识"));
		assertTrue(ini.getBoolean("测试", "On"));
		// The key before the first section belongs to no section.
		assertNull(ini.getString("Net", "skipped"));
		// Both a missing key and text that is not a number read as 0 from getInt.
		assertEquals(0, ini.getInt("Net", "Missing"));
		assertEquals(0, ini.getInt("测试", "标识"));

		ini.setInt("Net", "Port", 9090);
		ini.setBoolean("测试", "On", false);
		// Setting a key in a section that does not exist creates the section on save.
		ini.setString("新段", "键", "值");
		ini.save();

		String saved = new String(Files.readAllBytes(f.toPath()), Charset.forName("GBK"));
		// Port stays right after PortName, so saving keeps the key order and the CRLF endings.
		assertTrue(saved.contains("PortName=COM1\r\nPort=9090\r\n"));
		assertTrue(saved.contains("[新段]\r\n键=值\r\n"));
		IniFile again = new IniFile(f.getPath());
		assertEquals(3, again.getSectCount());
		assertEquals(9090, again.getInt("Net", "Port"));
		assertFalse(again.getBoolean("测试", "On"));
		assertEquals("值", again.getString("新段", "键"));
	}

	@Test
	public void mainWritesAnIniFileItReadsBack() throws Exception
	{
		String dir = System.getProperty("user.dir");
		File f = new File("IniFile.ini");
		try
		{
			// main writes IniFile.ini relative to the working directory. The finally deletes it
			// and checks that main left user.dir unchanged.
			IniFile.main(new String[0]);
			assertEquals("你好Hello", new IniFile("IniFile.ini").getString("Test测试", "Iden标识"));
			assertTrue(new String(Files.readAllBytes(f.toPath()), "GBK").startsWith("[Test测试]"));
		}
		finally
		{
			assertEquals(dir, System.getProperty("user.dir"));
			f.delete();
		}
	}
}
