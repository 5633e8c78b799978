/*
 * Decodes strings built by Itextec.mix. The first six characters are a time header, and the first
 * of them, less 33, is the shift sec. The rest holds each original character twice: in order at
 * even positions, and in reverse order at odd ones, where it is shifted by a further 2 plus sec's
 * parity. apart rebuilds both copies and returns the text only when they agree, otherwise null.
 * getMixTime rebuilds the time from the header.
 */
package jo.itt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class Itextdc
{

	public static void main(String[] args)
	{
		InputStreamReader reader = new InputStreamReader(System.in);
		BufferedReader br = new BufferedReader(reader);
		String input = null;
		try
		{
			System.out.print("Input Mix Text: ");
			input = br.readLine();
			System.out.println("Original text: " + apart(input));
			System.out.println("Generate date: " + getMixTime(input));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Ω‚ŒˆŒƒ◊÷
	 * 
	 * @param org
	 *          String
	 * @return String
	 */
	public static String apart(String org)
	{
		String resultDesc = null;
		try
		{
			String resultAsc = null;
			byte[] code = new byte[org.length()];
			// After the six header characters each copy takes half of the rest, so a 16-character
			// input gives 5 characters per copy.
			byte[] orgCodeDesc = new byte[(org.length() - 6) / 2];
			byte[] orgCodeAsc = new byte[(org.length() - 6) / 2];

			for (int i = 0; i < org.length(); i++)
				code[i] = org.substring(i, i + 1).getBytes("iso8859-1")[0];

			int pValue = 0; // ”√”⁄–£—È◊™ªªµƒ÷–º‰±‰¡ø
			byte sec = (byte) (code[0] - 33);
			byte eValue = 0; // ”√”⁄¥Ê¥¢»°Õ¨œ‡≥À
			byte tmpCode = 0;

			for (int desc = orgCodeDesc.length - 1, asc = 0; desc >= 0; desc--, asc++)
			{
				tmpCode = code[asc * 2 + 1 + 6];
				pValue = tmpCode - sec - 2 - sec % 2;
				if (pValue < 33)
					eValue = (byte) (126 + tmpCode - sec - 2 - sec % 2 - 32);
				else
					eValue = (byte) pValue;
				orgCodeAsc[desc] = eValue;

				tmpCode = code[desc * 2 + 6];
				pValue = tmpCode - sec;
				// Reverses the wrap in mix: with sec 5, '~' (126) was stored as 37, and 37 - 5 =
				// 32 is below 33, so 126 + 37 - 5 - 32 gives 126 back.
				if (pValue < 33)
					eValue = (byte) (126 + tmpCode - sec - 32);
				else
					eValue = (byte) pValue;
				orgCodeDesc[desc] = eValue;
			}
			resultDesc = new String(orgCodeDesc, "iso8859-1");
			resultAsc = new String(orgCodeAsc, "iso8859-1");
			if (!resultDesc.equals(resultAsc))
				resultDesc = null;
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return resultDesc;
	}

	/**
	 * ªÒµ√◊÷∑˚¥Æ◊˜≥Ã
	 * 
	 * @param org
	 *          String
	 * @return String
	 */
	public static String getMixTime(String org)
	{
		String result = null;
		try
		{
			byte[] code = new byte[6];
			for (int i = 0; i < code.length; i++)
			{
				// 1:ÁßíÈíüÊó∂ÂàÜÊó•Êúà2
				code[i] = (byte) (org.substring(i, i + 1).getBytes("iso8859-1")[0] - 33);
			}

			for (int i = 1; i < code.length; i++)
			{
				code[i] -= code[0];
			}

			StringBuilder sb = new StringBuilder();
			// Emits the fields last to first, year down to seconds, each padded to two digits.
			for (int i = code.length - 1; i >= 0; i--)
			{
				if (code[i] < 10)
					sb.append("0");
				sb.append(code[i]);
			}
			result = sb.toString();
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return result;
	}
}
