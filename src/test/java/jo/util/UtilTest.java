/*
 * Unit tests for the jo.util helpers, each building its own object, driving it through a short
 * call sequence and asserting on the results, so no test depends on another. The TemporaryFolder
 * rule supplies a fresh directory for the log and file tests. The log test swaps System.err for an
 * in-memory buffer and restores it in a finally block, so later output goes to the real stream.
 */
package jo.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilTest
{
    /**
     * JUnit creates this folder before each test method and deletes it afterwards, so files
     * written by Log and FileTool never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void logAppendsTimedLinesToFileAndAlertsOnStderr() throws Exception
    {
        File f = new File(tmp.getRoot(), "op.log");
        Log log = new Log(f.getPath());
        log.log("first 测试");
        log.log("second");
        // The file is decoded as GBK, so the Chinese word in the first line matches only when Log
        // wrote it in that charset.
        List<String> lines = Files.readAllLines(f.toPath(), java.nio.charset.Charset.forName("GBK"));
        assertEquals(2, lines.size());
        // Each line is expected to be a yyyy-MM-dd HH:mm:ss timestamp, one space, then the
        // message, with nothing appended.
        assertTrue(lines.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d first 测试"));

        PrintStream err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush pushes the alert into buf before it is inspected, and the finally block
        // restores the real stream even if alert throws.
        System.setErr(new PrintStream(buf, true));
        try
        {
            Log.alert(this, "boom");
        }
        finally
        {
            System.setErr(err);
        }
        // The alert is expected to name the caller's class in brackets, which is why this UtilTest
        // instance is passed as the first argument.
        assertTrue(buf.toString().contains("[jo.util.UtilTest] ALERT: boom"));
    }

    @Test
    public void utilsConvertsGbkAndAligns()
    {
        // The five ASCII letters give 5 chars and the two Chinese characters the other 4, two
        // chars each, and toGBK is expected to restore the original exactly.
        String iso = Utils.toISO_8859_1("你好Hello");
        assertEquals(9, iso.length());
        assertEquals("你好Hello", Utils.toGBK(iso));
        // Padding goes on the left with the given byte up to the width: "7" at width 20 becomes 19
        // zeros then 7, while "12345" at width 3 comes back unchanged, not truncated.
        assertEquals("00000000000000000007", Utils.alignRight("7", 20, (byte) '0'));
        assertEquals("12345", Utils.alignRight("12345", 3, (byte) ' '));
    }

    private static java.util.Date at(String s) throws Exception
    {
        // Minute precision is enough, since every config below matches on minutes at the finest.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s);
    }

    @Test
    public void schedulerMatchesFieldsRangesAndWeekdays() throws Exception
    {
        Scheduler s = new Scheduler();
        // A config needs five space-separated fields in the order minute, hour, day, month,
        // weekday; three fields fail, while a range with a step passes.
        assertTrue(Scheduler.isValidConfig("1-10/2 * * * *"));
        assertFalse(Scheduler.isValidConfig("1 * *"));
        assertTrue(s.check(this, "0,30 8 * * *", at("2024-07-02 08:30")));
        assertFalse(s.check(this, "0,30 8 * * *", at("2024-07-02 08:31")));
        // A range whose start exceeds its end wraps around the hour: 50-10 covers minutes 50 to 59
        // and 0 to 10, so 08:05 matches and 08:20 does not.
        assertTrue(s.check(this, "50-10 * * * *", at("2024-07-02 08:05")));
        assertFalse(s.check(this, "50-10 * * * *", at("2024-07-02 08:20")));
        // the weekday restricts when the day is *; 2024-07-01 is a Monday
        assertTrue(s.check(this, "0 8 * * 1", at("2024-07-01 08:00")));
        assertFalse(s.check(this, "0 8 * * 1", at("2024-07-02 08:00")));
        // Month 6 rejects a July date even though the weekday matches, so the month field still
        // restricts.
        assertFalse(s.check(this, "0 8 * 6 1", at("2024-07-01 08:00")));
        // day and weekday both set: either one
        assertTrue(s.check(this, "0 8 1 * 1", at("2024-10-01 08:00")));
        assertTrue(s.check(this, "0 8 1 * 1", at("2024-07-08 08:00")));
        assertFalse(s.check(this, "0 8 1 * 1", at("2024-07-02 08:00")));
    }

    @Test
    public void schedulerStepRunsOnlyForAddedOwnersAfterTheInterval() throws Exception
    {
        Scheduler s = new Scheduler();
        // A step field fires only for owners registered with add; before that even a matching
        // minute gives false.
        assertFalse(s.check(this, "*/5 * * * *", at("2024-07-02 08:00")));
        s.add(this);
        assertTrue(s.check(this, "*/5 * * * *", at("2024-07-02 08:00")));
        // The step counts from the owner's last run: 08:03 is 3 minutes after 08:00 and fails,
        // 08:05 is 5 and passes, and that successful check records 08:05 as the last date.
        assertFalse(s.check(this, "*/5 * * * *", at("2024-07-02 08:03")));
        assertTrue(s.check(this, "*/5 * * * *", at("2024-07-02 08:05")));
        assertEquals(at("2024-07-02 08:05"), s.getLastDate(this));
    }

    @Test
    public void historyDropsOldestAndMovesBothWays()
    {
        HistoryManager h = new HistoryManager();
        for (int i = 1; i <= 12; i++)
        {
            // After twelve items p1 has been dropped: backward walks from p11 down to p2 and then
            // returns null.
            h.addItem("p" + i);
        }
        StringBuilder sb = new StringBuilder();
        Object o;
        while ((o = h.backward()) != null)
        {
            sb.append(o).append(' ');
        }
        assertEquals("p11 p10 p9 p8 p7 p6 p5 p4 p3 p2 ", sb.toString());
        assertTrue(h.isLastOfBackward());
        // From p2, with nothing behind it, go(2) moves two steps forward to p4; forward then
        // reaches p5, leaving p4 first among the backward items.
        assertEquals("p4", h.go(2));
        assertEquals("p5", h.forward());
        assertEquals("p4", h.getBackwardItems().nextElement());
        // Adding in the middle discards the forward items, so n becomes the newest entry and
        // stepping back from it returns p5.
        h.addItem("n");
        assertTrue(h.isLastOfForward());
        assertEquals("p5", h.backward());
    }

    @Test
    public void idManagerSkipsUsedIdsAndReportsExhaustion()
    {
        IdManager id = new IdManager();
        // With 0 and 2 marked used, getNextID skips them and hands out 1, then 3.
        id.init(0);
        id.setUsedID(0, true);
        id.setUsedID(2, true);
        assertEquals(1, id.getNextID());
        assertEquals(3, id.getNextID());
        int last = 0;
        // Draining the rest, the ids are expected to run up to MAX_VALUE - 1, after which
        // getNextID returns -1; the loop bound keeps the test finite.
        for (int i = 0; i < IdManager.MAX_VALUE; i++)
        {
            int next = id.getNextID();
            if (next == -1)
            {
                break;
            }
            last = next;
        }
        assertEquals(IdManager.MAX_VALUE - 1, last);
        assertEquals(-1, id.getNextID());
    }

    @Test
    public void queueIsFifoAndJumpGoesFirst()
    {
        Queue<String> q = new Queue<String>();
        q.put("a");
        q.put("b");
        // jump puts x ahead of a and b, and get on an empty queue returns null rather than
        // blocking or throwing.
        q.jump("x");
        assertEquals(3, q.size());
        assertEquals("x", q.get());
        assertEquals("a", q.get());
        q.clear();
        assertTrue(q.isEmpty());
        assertNull(q.get());
    }

    @Test
    public void fileToolPathsCopyRenameAndDelete() throws Exception
    {
        // getParentDirName gives the directory directly containing the file; getExtension keeps
        // only the suffix from the last dot (.gz, not .tar.gz) and gives an empty string when
        // there is no dot.
        assertEquals("zzz", FileTool.getParentDirName("xxx/yyy/zzz/abc.txt"));
        assertEquals("a" + File.separator, FileTool.formatPath("a"));
        assertEquals("a", FileTool.unformatPath("a" + File.separator));
        assertEquals(".gz", FileTool.getExtension("a.tar.gz"));
        assertEquals("", FileTool.getExtension(new File("noext")));
        // The directory y.d contains a dot, so these checks show only the final path component is
        // searched for an extension.
        String p = File.separator + "x" + File.separator + "y.d" + File.separator;
        assertEquals("abc", FileTool.getNameWithoutExtension(p + "abc.txt"));
        assertEquals("abc", FileTool.getNameWithoutExtension(p + "abc"));
        assertEquals(p + "abc", FileTool.getAbsolutePathWithoutExtension(p + "abc.txt"));

        File dir = tmp.newFolder("tree");
        File org = new File(dir, "a.txt");
        Files.write(org.toPath(), "data".getBytes());
        File copy = new File(dir, "b.txt");
        assertTrue(FileTool.copyFile(org, copy));
        assertEquals("data", new String(Files.readAllBytes(copy.toPath())));
        // A missing source makes copyFile return false rather than throw.
        assertFalse(FileTool.copyFile(new File(dir, "missing"), copy));
        // The flag chooses between replacing the extension (a.txt becomes a.bak) and appending the
        // suffix (b.txt becomes b.txt.bak).
        assertTrue(FileTool.renameFileSuffix(org, ".bak", true));
        assertTrue(new File(dir, "a.bak").exists());
        assertTrue(FileTool.renameFileSuffix(copy, ".bak", false));
        assertTrue(new File(dir, "b.txt.bak").exists());
        File sub = new File(dir, "s1/s2");
        assertTrue(sub.mkdirs());
        Files.write(new File(sub, "c").toPath(), "c".getBytes());
        // Nested subdirectories holding a file show deleteDirectory removes a non-empty tree, root
        // included.
        assertTrue(FileTool.deleteDirectory(dir));
        assertFalse(dir.exists());
    }
}
