/*
 * Runs helper queries through a Sqlable: walking a parent-child tree stored in one table, reading
 * a column's maximum, and testing whether matching rows exist. Most methods build their SQL by
 * joining strings. Failures print the error and come back as a return value (-1, null or false)
 * rather than an exception. A sqler must be set first; with none, each query hits a caught
 * exception and yields that failure value. Tree walks collect their ids into one shared list
 * field, which transTreeBy clears and returns.
 */
package jo.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class DbTool
{
	private Sqlable m_sqler = null;		//處理sql的物件
	private ArrayList<String> m_nodeList = null;
	
	public DbTool()
	{
		init();
	}

	public DbTool(Sqlable sqler)
	{
		init();
		this.m_sqler = sqler;
	}
	public void init()
	{
		this.m_sqler = null;
		this.m_nodeList = new ArrayList<String>();
	}

	public void init(Sqlable sqler)
	{
		this.m_sqler = sqler;
		this.m_nodeList = new ArrayList<String>();
	}

	public void setSqler(Sqlable s)
	{
		this.m_sqler = s;
	}

	/**
	 * Returns the same list object on every call, so a caller holding an earlier result sees it
	 * cleared and refilled. Example: rows (id 1, parent 0), (2, 1), (3, 1) started from value 0
	 * give [2, 3, 1, 0], or [2, 3] with onlyLeafNode. A start value with no children is added as a
	 * leaf.
	 */
	public ArrayList transTreeBy(String tblName,String iden, String name, String value, boolean onlyLeafNode)
	{
		this.m_nodeList.clear();
		this.transTreeNode(tblName,iden,name,value, onlyLeafNode);
		return this.m_nodeList;
	}

	private void transTreeNode(String tblName,String iden, String name, String value,boolean onlyLeafNode)
	{
		String strSQL = "";
		ResultSet rs = null;
		ArrayList<String> tmpList = new ArrayList<String>();

		try
		{
			//1. get sub node
			strSQL ="select "+iden+" from "+tblName+" where "+name+"="+value;

			// Child ids are read fully into tmpList before recursing, because nested calls run new
			// queries through the sqler; with SqlMan these reuse one statement slot, which closes
			// this ResultSet.
			rs = this.m_sqler.executeQueryReadOnly(strSQL);

			while (rs.next())
			{
				tmpList.add(rs.getString(1));
			}

			// Stays true only when the query returned no child ids, which marks value as a leaf.
			boolean exit=true;

			//2. call sub node
			for(int i=0;i<tmpList.size();i++)
			{
				exit=false;
				this.transTreeNode(tblName,iden,name,tmpList.get(i), onlyLeafNode);
			}

			//3. check
			if(exit)
				this.m_nodeList.add(value);
			else
			{
				//添加非葉節點
				if(!onlyLeafNode)	this.m_nodeList.add(value);
			}
		}
		catch(Exception e)
		{
			System.out.println(e);
		}
	}


	public long getMaxId(String tblName,String fieldName)
	{
		ResultSet rs;
		String strSQL = "";
		try
		{
			strSQL = "select max("+fieldName+") from "+tblName;

			rs = this.m_sqler.executeQuery(strSQL);

			// max() over an empty table yields one row holding NULL, which getLong reads as 0.
			rs.next();
			return rs.getLong(1);
		}
		catch(Exception e)
		{
			System.out.println("ERROR: Get Max Id: "+e+"\nSQL: "+strSQL);
			return -1;
		}
	}


	public String getMaxIdStr(String tblName,String fieldName)
	{
		ResultSet rs;
		String strSQL = "";
		try
		{
			strSQL = "select max("+fieldName+") from "+tblName;

			rs = this.m_sqler.executeQuery(strSQL);

			rs.next();
			// Here the NULL from an empty table is mapped to "0" explicitly.
			if(rs.getString(1)==null)
					return "0";
				else
					return rs.getString(1);
		}
		catch(Exception e)
		{
			System.out.println("ERROR: Get Max Id: "+e+"\nSQL: "+strSQL);
			return null;
		}
	}

	public boolean existsRecord(String tblName,String fieldName,String fieldValue)
	{
		// Single quotes are doubled so the value stays one SQL literal; because the test uses
		// like, % and _ in it still act as wildcards. A null value becomes the text null.
		String strSQL="select count("+fieldName+") from "+tblName+" where "+fieldName+" like "+"'"+escapeLiteral(fieldValue)+"'";
		return this.existsRecord(strSQL);
	}

	private static String escapeLiteral(String value)
	{
		return String.valueOf(value).replace("'", "''");
	}

	public boolean existsRecord(String tblName,String fieldName,int fieldValue)
	{
		String strSQL="select count("+fieldName+") from "+tblName+" where "+fieldName+" = "+fieldValue;
		return this.existsRecord(strSQL);
	}

	public boolean existsRecord(String tblName,String condition)
	{
		String strSQL="select count(*) from "+tblName+" where "+condition;
		return this.existsRecord(strSQL);
	}

	public boolean existsRecord(String sql)
	{
		try
		{
			ResultSet rs = this.m_sqler.executeQueryReadOnly(sql);
			rs.next();
			// The first column of the first row is read as a count; zero or below means no match.
			if(rs.getInt(1)<=0)
				return false;
			else
				return true;
		}
		catch(Exception e)
		{
			System.out.println("ERROR: Check Exists Failed: "+e+"\nSQL: "+sql);
			return false;
		}
	}
}
