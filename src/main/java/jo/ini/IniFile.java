/*
 * Loads an INI file into memory as sections, answers typed lookups from that copy, and writes
 * every section back to disk only when save() is called. The constructor reads each line into an
 * IniSection, whose entry lines are kept as whole strings; getters and setters all go through
 * getValue and setValue, which match the first section with an equal name. Changes made with the
 * setters are lost unless save() follows them.
 */
package jo.ini;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import jo.util.Log;
import jo.util.Utils;

/**
 * @brief 工具类，INI 文件操作类。
 **/
public class IniFile 
{
	/**
	 * Kept in file order, and written back in that order by save(); setValue appends new sections
	 * at the end.
	 */
	private ArrayList<IniSection>	m_sectList;	/* 段列表。 */
	private String					m_fileName;	/*INI文件名。*/
	
	/***
	 * 功能：构造函数。
	 * @param fileName：INI文件名。
	 **/
	public IniFile(String fileName)
	{
		m_fileName = fileName;
		m_sectList = new ArrayList<IniSection>();
		
		try 
		{
			// The "rw" mode creates the file if it does not exist, so a missing file gives an
			// empty section list instead of an error.
			RandomAccessFile file = new RandomAccessFile(m_fileName, "rw");
			String line 		= null;
			String sectName 	= null;
			IniSection sect 	= null;
			while ((line = file.readLine()) != null) 
			{
				// Blank lines are dropped and not restored on save; save() writes its own single
				// blank line after each section.
				if (line.trim().equals("")) continue;
				// Every non-blank line that does not start with '[' is kept verbatim as an entry,
				// so lines without '=' also survive a save.
				if (line.startsWith("[")) 
				{
					sectName 	= line.substring(1, line.lastIndexOf("]"));
					sect 		= new IniSection(Utils.toGBK(sectName));
					m_sectList.add(sect);
				} else {
					// Lines before the first section header have no section and are discarded.
					if (sect != null) sect.add(Utils.toGBK(line));
				}
			}
			
			file.close();
		} catch (FileNotFoundException e) {
			Log.log(this, "IniFile(): " + e + "\nFileName:" + m_fileName);
		} catch (IOException e) {
			Log.log(this, "IniFile()2: " + e);
		}
	}
	
	/**
	 * 功能：获取INI文件段个数。
	 * @return INI文件段个数。
	 **/
	public int getSectCount()
	{
		return m_sectList.size();
	}
	
	/**
	 * 功能：获取指定索引的段名。
	 * @param index：索引值。
	 * @return 段名字符串。
	 **/
	public String getSect(int index)
	{
		return m_sectList.get(index).getName();
	}
	
	/**
	 * 功能：获取全部段名。
	 * @return 段名字符串数组。
	 **/
	public String[] getSects()
	{
		String[] sects = new String[getSectCount()];
		for (int i=0; i < getSectCount(); i++)
		{
			sects[i] = m_sectList.get(i).getName();
		}		
		return sects;
	}
	
	/**
	 * 功能：获取字符串。
	 * @param sectName：段名。
	 * @param idenName：标识名。
	 * @return 字符串信息。
	 **/
	public String getString(String sectName, String idenName)
	{
		return getValue(sectName, idenName);
	}
	
	/**
	 * 功能：获取整数。
	 * @param sectName：段名。
	 * @param idenName：标识名。
	 * @return 整数信息。
	 **/
	public int getInt(String sectName, String idenName)
	{
		try
		{
			String value = this.getValue(sectName, idenName);
			// A missing section or key gives 0, the same result as a value that will not parse.
			if (value == null) return 0;
			// The value is not trimmed: "Port = 5" yields " 5", which parseInt rejects, so this
			// returns 0.
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			Log.log(this, "getInt(): " + e);
			return 0;
		}
	}
	
	/**
	 * 功能：获取浮点数。
	 * @param sectName：段名。
	 * @param idenName：标识名。
	 * @return 浮点数信息。
	 **/
	public float getFloat(String sectName, String idenName)
	{
		try
		{
			String value = this.getValue(sectName, idenName);
			if (value == null) return 0;
			// Float.parseFloat, and Double.parseDouble in getDouble, ignore surrounding spaces, so
			// " 5" parses to 5.0 here.
			return Float.parseFloat(value);
		} catch (NumberFormatException e) {
			Log.log(this, "getFloat(): " + e);
			return 0;
		}
	}
	
	/**
	 * 功能：获取双浮点数。
	 * @param sectName：段名。
	 * @param idenName：标识名。
	 * @return 双浮点数信息。
	 **/
	public double getDouble(String sectName, String idenName)
	{
		try
		{
			String value = this.getValue(sectName, idenName);
			if (value == null) return 0;
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			Log.log(this, "getDouble(): " + e);
			return 0;
		}
	}
	
	/**
	 * 功能：获取布尔类型。
	 * @param sectName：段名。
	 * @param idenName：标识名。
	 * @return 布尔类型型信息。
	 **/
	public boolean getBoolean(String sectName, String idenName)
	{
		String value = this.getValue(sectName, idenName);
		if (value != null)
		{
			// Only the exact string "0" is false; any other text, including "false" or "no", gives
			// true, and a missing key gives false.
			value = (value.equals("0")) ? "false" : "true";
			return Boolean.valueOf(value);
		}
		return false;
	}
	
	/**
	 * 功能：获取灵活字符串。
	 * @param sectName：段名。
	 * @param idenName：标识名。
	 * @return 字符串信息。
	 **/
	public String getValue(String sectName, String idenName)
	{
		IniSection sect = null;
		for (int i=0; i < this.getSectCount(); i++)
		{
			sect = m_sectList.get(i);
			// With duplicate section names, only the first is ever searched.
			if (sect.getName().equals(sectName)) return sect.getIdenValue(idenName);
		}
		return null;
	}
	
	/**
	 * 功能：设置字符串。
	 * @param sectName：段名。
	 * @param idenName：标识名。
	 * @param value：字符串信息。
	 **/
	public void setString(String sectName, String idenName, String value)
	{
		this.setValue(sectName, idenName, value);
	}
	
	/**
	 * 功能：设置整数。
	 * @param sectName：段名。
	 * @param idenName：标识名。
	 * @param value：整数信息。
	 **/
	public void setInt(String sectName, String idenName, int value)
	{
		String wv = String.valueOf(value);
		this.setValue(sectName, idenName, wv);
	}
	
	/**
	 * 功能：设置浮点数。
	 * @param sectName：段名。
	 * @param idenName：标识名。
	 * @param value：浮点数信息。
	 **/
	public void setFloat(String sectName, String idenName, float value)
	{
		String wv = String.valueOf(value);
		this.setValue(sectName, idenName, wv);
	}
	
	/**
	 * 功能：设置双浮点数。
	 * @param sectName：段名。
	 * @param idenName：标识名。
	 * @param value：双浮点数信息。
	 **/
	public void setDouble(String sectName, String idenName, double value)
	{
		String wv = String.valueOf(value);
		this.setValue(sectName, idenName, wv);
	}
	
	/**
	 * 功能：设置布尔类型。
	 * @param sectName：段名。
	 * @param idenName：标识名。
	 * @param value：布尔类型型信息。
	 **/
	public void setBoolean(String sectName, String idenName, boolean value)
	{
		String wv = "0";
		// Written as "1" or "0", which getBoolean reads back correctly.
		if (value) wv = "1";
		this.setValue(sectName, idenName, wv);
	}
	
	/**
	 * 功能：设置灵活字符串。
	 * @param sectName：段名。
	 * @param iden：标识名。
	 * @param value：字符串信息。
	 **/
	public void setValue(String sectName, String iden, String value)
	{
		IniSection sect = null;
		for (int i=0; i < this.getSectCount(); i++)
		{
			sect = m_sectList.get(i);
			if (sect.getName().equals(sectName)) 
			{
				sect.setIdenValue(iden, value);
				return;
			}
		}
		// An unknown section is created here with this one entry instead of failing.
		sect = new IniSection(sectName);
		sect.add(iden + "=" + value);
		m_sectList.add(sect);
	}
	
	/**
	 * 功能：保存INI文件。
	 **/
	public void save()
	{
		try 
		{
			RandomAccessFile file = new RandomAccessFile(m_fileName, "rw");
			IniSection sect 	= null;
			// Truncating first removes any old bytes left over when the new content is shorter.
			file.setLength(0);
			for (int i=0; i < getSectCount(); i++)
			{
				sect = m_sectList.get(i);
				// writeBytes keeps only the low byte of each char, which is why every line is
				// passed through Utils.toISO_8859_1 first.
				file.writeBytes(Utils.toISO_8859_1("[" + sect.getName() + "]") + "\r\n");
				for (int k=0; k < sect.getIdenCount(); k++)
				{
					file.writeBytes(Utils.toISO_8859_1(sect.getIden(k)) + "\r\n");
				}
				// Each section ends with a blank line, which the constructor skips on the next
				// load.
				file.writeBytes("\r\n");
			}
			
			file.close();
		} catch (FileNotFoundException e) {
			Log.log(this, "close(): " + e + "\nFileName:" + m_fileName);
		} catch (IOException e) {
			Log.log(this, "close()2: " + e);
		}
	}
	
	/**
	 * 功能：主函数。
	 * 
	 * @return void。
	 **/
	public static void main(String[] argvs)
	{
		// Writes to IniFile.ini in the current working directory.
		IniFile ini = new IniFile("IniFile.ini");
		ini.setValue("Test测试", "Iden标识", "你好Hello");
		ini.save();
	}
}
