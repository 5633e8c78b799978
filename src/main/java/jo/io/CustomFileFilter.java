/*
 * Accepts files, never directories, for a file listing. In suffix mode a file passes when its name
 * ends with one of the '|'-separated filters. In regex mode it passes when the single pattern
 * matches the whole extension that FileTool returns for it. main times 10000 calls to accept.
 */
package jo.io;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;
import java.util.regex.Pattern;

import jo.util.FileTool;

public class CustomFileFilter implements FileFilter
{
	private String[]	m_filters	= null;
	private boolean		m_regex		= false;

	public static void main(String[] argvs)
	{
		long d1 = (new Date()).getTime();
		CustomFileFilter cff = new CustomFileFilter(".zip|.txt", false);
		for (int i = 0; i < 10000; i++)
		{
			cff.accept(new File(".txt"));
		}
		System.out.println((new Date()).getTime() - d1);
	}

	/**
	 * ¹¹Ôì¸ú
	 * 
	 * @param filters
	 */
	public CustomFileFilter(String filters, boolean regex)
	{
		// In regex mode the whole string is one pattern, '|' included.
		m_filters = regex ? new String[] { filters } : filters.split("\\|");
		m_regex = regex;
	}

	/**
	 * ¹ýÂËÀàÖ÷·½·¨
	 */
	public boolean accept(File file)
	{
		if (file.isDirectory())
			return false;

		if (m_regex)
			return Pattern.matches(m_filters[0], FileTool.getExtension(file));
		else
		{
			for (int i = 0; i < m_filters.length; i++)
			{
				// Case-sensitive suffix test, tried in filter order.
				if (file.getName().endsWith(m_filters[i]))
					return true;
			}
		}
		return false;
	}
}
