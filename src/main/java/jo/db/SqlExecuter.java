/*
 * Command-line tool that reads connection settings from the [ase] section of the INI file given as
 * its only argument. It connects, then prints and runs as an update each statement keyed 1 to
 * count in the [sql] section, and closes the connection at the end.
 */
package jo.db;

import jo.db.info.JDBCInfo;
import jo.db.info.SybaseJDBCInfo;
import jo.ini.IniFile;

/**
 * 執行檔案中sql
 * 規格說明:
 * 		[ase]
 * 			server
 * 			port
 * 			db
 * 			user
 * 			passwd
 * 		[sql]
 * 			count
 * 			1	[為sql]
 * 			2	[為sql]
 */
public class SqlExecuter
{
	
	public static void main(String[] argvs)
	{
		if(argvs.length!=1)
		{
			System.out.println("usage: SqlExecuter <config file>");
			System.exit(0);
		}
		
		IniFile cfg = new IniFile(argvs[0]);
		JDBCInfo    info = new SybaseJDBCInfo();

		info.setServer(  cfg.getString("ase", "server" ));
		info.setPort( cfg.getInt("ase", "port"));
		info.setDatabase( cfg.getString("ase", "db" ));
		info.setUser(    cfg.getString("ase", "user"	));
		info.setPassword(cfg.getString("ase", "passwd" ));
		
		SqlMan sqlman = new SqlMan();
		sqlman.createConnection(info);
		
		// The keys start at 1 while the loop starts at 0, hence i+1.
		for(int i = 0; i < cfg.getInt("sql","count");i++)
		{
			System.out.println(cfg.getString("sql",String.valueOf(i+1)));
			sqlman.executeUpdate(cfg.getString("sql",String.valueOf(i+1)));
		}
		
		sqlman.close();
	}
}
