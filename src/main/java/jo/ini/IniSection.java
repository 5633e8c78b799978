package jo.ini;

import java.util.ArrayList;

/**
 * @brief 工具类，INI 文件的段信息。
 **/
public class IniSection 
{
	private String m_name			= null;	/* 段名。 */
	/**
	 * Raw lines in file order, usually "name=value". Lines of any other form are kept as they are.
	 */
	private ArrayList<String> m_idenList	= null;	/* 标识表。 */
	
	/***
	 * 功能：构造函数。
	 * @param name：段名。
	 **/
	public IniSection(String name)
	{
		m_name = name;
		m_idenList = new ArrayList<String>();
	}
	
	/**
	 * 功能：增加标识行（字符串格式为：标识名=字符串值；灵活格式）。
	 * @param iden：标识行。
	 **/
	public void add(String iden)
	{
		m_idenList.add(iden);
	}
	
	/**
	 * 功能：获取标识表的大小。
	 * @return 标识表的大小。
	 **/
	public int getIdenCount()
	{
		return m_idenList.size();
	}
	
	/**
	 * 功能：获取指定索引位置的标识行。
	 * @param index：索引。
	 * @return 标识行。
	 **/
	public String getIden(int index)
	{
		return m_idenList.get(index);
	}
	
	/**
	 * 功能：获取标识的字符串值。
	 * @param idenName：标识名。
	 * @return 标识行的字符串值。
	 **/
	public String getIdenValue(String idenName)
	{
		String line = null;
		for (int i=0; i < m_idenList.size(); i++)
		{
			line = m_idenList.get(i);
			// The whole name before the first '=' must match, first hit wins: "Port" does not
			// match "PortName=1". The value is everything after the first '='. A line without
			// '=' returns whole, and spaces around '=' are kept.
			if (isIden(line, idenName))
			{
				return line.substring(line.indexOf("=") + 1, line.length());
			}
		}
		return null;
	}
	
	/**
	 * 功能：设置标识的字符串值。
	 * @param name：标识名。
	 * @param value：字符串值。
	 **/
	public void setIdenValue(String name, String value)
	{
		String line = null;
		for (int i=0; i < m_idenList.size(); i++)
		{
			line = m_idenList.get(i);
			// Same rule as getIdenValue. The matched line is rewritten as name=value.
			if (isIden(line, name))
			{
				m_idenList.set(i, new String(name + "=" + value));
				return;
			}
		}
		// Names not found are appended as a new last line.
		m_idenList.add(name + "=" + value);
	}
	
	/**
	 * 功能：标识行的标识名（第一个'='之前的部分）是否为name。
	 **/
	private static boolean isIden(String line, String name)
	{
		int pos = line.indexOf("=");
		return (pos < 0 ? line : line.substring(0, pos)).trim().equals(name);
	}
	
	/**
	 * 功能：获取段名。
	 * @return 段名。
	 **/
	public String getName()
	{
		return m_name;
	}
}
