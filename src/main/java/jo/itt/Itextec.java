/*
 * Encodes a line of text into a printable, time-stamped string that Itextdc.apart turns back. mix
 * shifts each character by the current seconds value and writes it twice behind a six-character
 * time header. One copy goes in order at even positions, the other in reverse order at odd
 * positions with an extra 2 plus the seconds' parity. main repeats mix while its result matches a
 * graphic-character pattern containing a backslash, then checks the result with Itextdc before
 * printing it.
 */
package jo.itt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class Itextec
{
	public static void main(String[] args)
	{
		InputStreamReader reader = new InputStreamReader(System.in);
		BufferedReader br = new BufferedReader(reader);

		String gen = null;
		String input = null;
		try
		{
			System.out.print("Input Original Text: ");
			input = br.readLine();
			do
			{
				// Generate SaveString
				gen = mix(input);
				// Test whether include the sign '\' in the SaveString
			}
			while (Pattern.matches("\\p{Graph}*\\\\+\\p{Graph}*", gen));
			// Test Itextdc
			if (Itextdc.apart(gen).equals(input))
			{
				System.out.println("Generate Success.\n");
				System.out.println(gen);
			}
			else
			{
				System.out.println("\nGenerate FAILED !!!");
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * ª•œ‡ªÏµ˛µƒ◊÷∑˚¥Æ◊˜≥Ã
	 * 
	 * @param org
	 *          String
	 * @return String
	 */
	public static String mix(String org)
	{
		String time = new SimpleDateFormat("ssmmHHddMMyy").format(new Date());
		byte[] timeCode = new byte[6];
		for (int i = 0; i < timeCode.length; i++)
		{
			// Each two-digit field of "ssmmHHddMMyy" becomes one byte, seconds first.
			timeCode[i] = Byte.parseByte(time.substring(i * 2, i * 2 + 2));
		}

		// need not to generate "0"
		if (timeCode[0] == 0)
			timeCode[0]++;

		for (int i = 1; i < timeCode.length; i++)
		{
			// Later fields are stored plus the seconds value, which getMixTime subtracts again.
			timeCode[i] += timeCode[0];
		}

		String result = null;
		try
		{
			byte[] code = new byte[org.length() * 2];

			byte eValue = 0; // Temp variable for write
			int pValue = 0; // Temp variable for calculate
			for (int desc = org.length() - 1, asc = 0; desc >= 0; desc--, asc++)
			{
				pValue = org.substring(desc, desc + 1).getBytes("iso8859-1")[0] + timeCode[0];
				// Values past 126 wrap back into the printable range: '~' (126) plus 5 is 131, and
				// 131 % 126 + 32 = 37.
				if (pValue > 126)
					eValue = (byte) (pValue % 126 + 32);
				else
					eValue = (byte) pValue;
				code[desc * 2] = eValue;

				pValue = org.substring(desc, desc + 1).getBytes("iso8859-1")[0] + timeCode[0] + 2 + timeCode[0] % 2;
				if (pValue > 126)
					eValue = (byte) (pValue % 126 + 32);
				else
					eValue = (byte) pValue;
				code[asc * 2 + 1] = eValue;
			}

			// Shift the time code by 33 into printable characters
			for (int i = 0; i < timeCode.length; i++)
			{
				timeCode[i] += 33;
			}
			result = new String(timeCode, "iso8859-1") + new String(code, "iso8859-1");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return result;
	}
}
