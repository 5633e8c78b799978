/*
 * Tests that Itextec.mix hides a text together with a timestamp, that Itextdc.apart restores the
 * text, and that a changed character is caught.
 */
package jo.itt;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class ItextTest
{
	@Test
	public void mixThenApartGivesTextAndTime()
	{
		String before = new SimpleDateFormat("yyMMddHHmm").format(new Date());
		String text = "Hello,World~0123!xyz";
		String mixed = Itextec.mix(text);
		String after = new SimpleDateFormat("yyMMddHHmm").format(new Date());

		// Six characters plus two for each input character, so 20 characters give 46.
		assertEquals(6 + text.length() * 2, mixed.length());
		assertFalse(mixed.contains(text));
		assertEquals(text, Itextdc.apart(mixed));
		String time = Itextdc.getMixTime(mixed);
		assertEquals(12, time.length());
		// The minute may change while mix runs, so either time prefix is accepted.
		assertTrue(time.startsWith(before) || time.startsWith(after));
	}

	@Test
	public void apartRejectsATamperedText()
	{
		String mixed = Itextec.mix("secret");
		char[] c = mixed.toCharArray();
		// Swaps the character at index 7 for a different letter, and apart must then answer null.
		c[7] = c[7] == 'A' ? 'B' : 'A';
		assertNull(Itextdc.apart(new String(c)));
	}
}
