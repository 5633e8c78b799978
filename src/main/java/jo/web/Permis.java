/*
 * Checks and maintains role-based permissions held in the BASE_* tables. The constructor prepares
 * six statements on the SqlMan once, and every method binds its parameters into one of them, so an
 * instance's calls share those statements and overwrite each other's parameters. The check methods
 * look up, for each symbol, the create, read, update or delete flag of the user's roles for that
 * permission, and pass only if every symbol passes. The list methods return ids as strings, and
 * setMaintenRoles replaces the roles a role may maintain.
 */
package jo.web;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import jo.db.SqlMan;

/**
 * <p> web权限处理类 </p>
 */
public class Permis 
{
	
	private SqlMan m_sqler = null;
	private PreparedStatement m_perCheckPermis = null;
	private PreparedStatement m_perUserPermis = null;
	private PreparedStatement m_perUserRoles = null;
	private PreparedStatement m_perDeleteMaintenRoles;
	private PreparedStatement m_perGetMaintenRoles;
	private PreparedStatement m_perInsertMaintenRoles;
	
	 public Permis(SqlMan sqler)
	 {
		 m_sqler = sqler;	
		 // The permission-id subquery must give at most one row, so one non-deleted permission per
		 // symbol; the outer query gives one row per role of the user that has flags for it.
		 String sql = "select PCREATE,PREAD,PUPDATE,PDELETE FROM BASE_ROLE_PERMIS where PERMIS_ID=(select ID from BASE_PERMISSIONS where SYMBOL=? and DELETED=0) and ROLE_ID in(select ROLE_ID from BASE_USER_ROLE where USER_ID=?)";
		 m_perCheckPermis = m_sqler.prepareStatement(sql);
		 
		 sql = "select distinct PERMIS_ID from BASE_ROLE_PERMIS where ROLE_ID in(select ROLE_ID from BASE_USER_ROLE where USER_ID=?)";
		 m_perUserPermis = m_sqler.prepareStatement(sql);
		 
		 sql = "select ROLE_ID from BASE_USER_ROLE where USER_ID=?";
		 m_perUserRoles = m_sqler.prepareStatement(sql);
		 
		 sql = "select ROLE_ID from BASE_ROLE_MAINTENS where PARENT_ID=?";
	     m_perGetMaintenRoles = m_sqler.prepareStatement(sql);
		 
		 sql = "delete from BASE_ROLE_MAINTENS where PARENT_ID=?";
		 m_perDeleteMaintenRoles = m_sqler.prepareStatement(sql);
		 
		 sql = "insert into BASE_ROLE_MAINTENS(PARENT_ID,ROLE_ID) values(?,?)";
		 m_perInsertMaintenRoles = m_sqler.prepareStatement(sql);
	 }

	/**
	 * 检查读权限(userId可以为null)
	 * @param symbol
	 * @param userId
	 * @return
	 */
	public boolean checkRead(String[] symbol, String userId){
	  	// An empty symbol array skips the loop and returns true. A null userId compares USER_ID
	  	// with NULL, which matches no row, so every symbol fails.
	  	boolean Audit = false;
	  	try{
	  		ResultSet rsPermis = null;
	  		boolean Auditing = true;
	  		for(int i=0;i< symbol.length; i++){
	  			m_perCheckPermis.setObject(1, symbol[i], Types.VARCHAR);
	  			m_perCheckPermis.setObject(2, userId, Types.NUMERIC);
	  			
		  		rsPermis = m_perCheckPermis.executeQuery();
		  		// Only the first row is read, so when several of the user's roles hold this
		  		// permission, the flag of whichever row comes first decides. A symbol with no row
		  		// fails the whole check.
		  		if(rsPermis!=null &&rsPermis.next()){
		  			Auditing =  Auditing && rsPermis.getBoolean("PREAD");
		  		}else{
		  			Auditing = false;
		  		}
	  		}
	  		
	  		// Only the last result set is closed here; each earlier one closes when the statement
	  		// is run again.
	  		if(rsPermis!=null) rsPermis.close();
			  Audit= Auditing; 
	  	}catch(SQLException e){
	  		// On an SQL error the stack trace is printed and false is returned.
	  		e.printStackTrace();
	  	}
	  	
	  	return Audit;
  	}
	  
	
	/**
	 * 检查创建权限
	 * @param symbol
	 * @param userId
	 * @return
	 */
	  public boolean checkCreate(String[] symbol, String userId){
		  	boolean Audit = false;
		  	try{
		  		ResultSet rsPermis = null;
		  		boolean Auditing = true;
		  		for(int i=0;i< symbol.length; i++){
		  			m_perCheckPermis.setObject(1, symbol[i], Types.VARCHAR);
		  			m_perCheckPermis.setObject(2, userId, Types.NUMERIC);
		  			
			  		rsPermis = m_perCheckPermis.executeQuery();
			  		if(rsPermis!=null &&rsPermis.next()){
			  			// Same loop as checkRead, tested on PCREATE.
			  			Auditing = Auditing &&  rsPermis.getBoolean("PCREATE");
			  		}else{
			  			Auditing = false;
			  		}
		  		}
		  		
		  		if(rsPermis!=null) rsPermis.close();
				  Audit = Auditing;
		  	}catch(SQLException e){
		  		e.printStackTrace();
		  	}
		  	
		  	return Audit;
	  	}  	  
	
	  /**
		 * 检查修改权限
		 * @param symbol
		 * @param userId
		 * @return
		 */
	  public boolean checkUpdate(String[] symbol, String userId){
		  	boolean Audit = false;
		  	try{
		  		ResultSet rsPermis = null;
		  		boolean Auditing = true;
		  		for(int i=0;i< symbol.length; i++){
		  			m_perCheckPermis.setObject(1, symbol[i], Types.VARCHAR);
		  			m_perCheckPermis.setObject(2, userId, Types.NUMERIC);
		  			
			  		rsPermis = m_perCheckPermis.executeQuery();
			  		if(rsPermis!=null &&rsPermis.next()){
			  			// Same loop as checkRead, tested on PUPDATE.
			  			Auditing = Auditing &&  rsPermis.getBoolean("PUPDATE");
			  		}else{
			  			Auditing = false;
			  		}
		  		}
		  		
		  		if(rsPermis!=null) rsPermis.close();
		  		Audit= Auditing;
		  	}catch(SQLException e){
		  		e.printStackTrace();
		  	}
		  	
		  	return Audit;
	  	}
	
	  /**
		 * 检查删除权限
		 * @param symbol
		 * @param userId
		 * @return
		 */
	  public boolean checkDelete(String[] symbol, String userId){
		  	boolean Audit = false;
		  	try{
		  		ResultSet rsPermis = null;
		  		boolean Auditing = true;
		  		for(int i=0;i< symbol.length; i++){
		  			m_perCheckPermis.setObject(1, symbol[i], Types.VARCHAR);
		  			m_perCheckPermis.setObject(2, userId, Types.NUMERIC);
		  			
			  		rsPermis = m_perCheckPermis.executeQuery();
			  		if(rsPermis!=null &&rsPermis.next()){
			  			// Same loop as checkRead, tested on PDELETE.
			  			Auditing = Auditing &&  rsPermis.getBoolean("PDELETE");
			  		}else{
			  			Auditing = false;
			  		}
		  		}
		  		
		  		if(rsPermis!=null) rsPermis.close();
		  		Audit= Auditing;
		  	}catch(SQLException e){
		  		e.printStackTrace();
		  	}
		  	
		  	return Audit;
	  	}
	
	  /**
	   * 返回用户所拥有的权限，ArrayList
	   * @param userId
	   * @return
	   */
	public ArrayList getPermis(String userId){
	  	
	  	ArrayList<String> permis_list = new ArrayList<String>();
	  	try{
	  		// Returns the distinct permission ids over all of the user's roles, as strings; the
	  		// list is empty on error.
	  		m_perUserPermis.setObject(1, userId, Types.NUMERIC);
	  		ResultSet rsPermis = m_perUserPermis.executeQuery();
	  		while(rsPermis!=null&&rsPermis.next()){
	  			permis_list.add(rsPermis.getString(1));
	  		}
	  		if(rsPermis!=null) rsPermis.close();
	  	}catch(SQLException e){
	  		e.printStackTrace();
	  	}
	  	
	  	return permis_list;
	  }
	
	
	/**
	  * 返回用户的所有角色（查询条件：userId）权限，ArrayList
	  * @param userId
	  * @return
	  */
	public ArrayList getRoles(String userId){
		ArrayList<String> roles_list = new ArrayList<String>();
	  	try{
	  		// Returns one entry per BASE_USER_ROLE row for the user; the list is empty on error.
	  		m_perUserRoles.setObject(1, userId, Types.NUMERIC);
	  		ResultSet rsPermis = m_perUserRoles.executeQuery();
	  		while(rsPermis!=null&&rsPermis.next()){
	  			roles_list.add(rsPermis.getString(1));
	  		}
	  		if(rsPermis!=null) rsPermis.close();
	  	}catch(SQLException e){
	  		e.printStackTrace();
	  	}
	  	
	  	return roles_list;
	}
	/**
	 * 添加该角色所拥有的维护权限
	 * @param roles  对应该角色所拥有的维护角色
	 * @param roleId  角色ID 
	 * @return 
	 */
	public boolean setMaintenRoles(String[] roles, String roleId){
	  	boolean success = false;
	  	try{
	  		m_perDeleteMaintenRoles.setObject(1, roleId, Types.NUMERIC);
	  		// Deleting no rows is not a failure; the batch result below overwrites this success
	  		// value.
	  		success = m_perDeleteMaintenRoles.executeUpdate()>0;
	  		
	  		// clearBatch drops anything an earlier failed call left in this shared statement's
	  		// batch.
	  		m_perInsertMaintenRoles.clearBatch();
	  		for(int i=0;i<roles.length;i++){
	  			m_perInsertMaintenRoles.setObject(1, roleId, Types.NUMERIC);
	  			m_perInsertMaintenRoles.setObject(2, roles[i], Types.NUMERIC);
	  			m_perInsertMaintenRoles.addBatch();
	  		}
	  		

	  		m_sqler.initBatch();
	  		// Success means one update count per role, so 3 roles give 3 counts. An empty array
	  		// adds no rows and gives 0 = 0, which counts as success.
	  		success = m_perInsertMaintenRoles.executeBatch().length == roles.length;
	  		if(success) m_sqler.getConnection().commit();
	  	}catch(SQLException e){
	  		success = false;
	  		e.printStackTrace();
	  	}finally{
	  		// a failed insert is rolled back, and auto-commit, which initBatch turned off, comes back
	  		try{
	  			if(!m_sqler.getConnection().getAutoCommit()) m_sqler.getConnection().rollback();
	  			m_sqler.getConnection().setAutoCommit(true);
	  		}catch(SQLException e){
	  			e.printStackTrace();
	  		}
	  	}
	  	return success;
	  }
	  
	
	
	
	/**
	 * 返回该角色的维护权限
	 * @param roleId 角色ID
	 * @return
	 */
	public ArrayList<String> getMaintenRoles(String roleId){
	  	
	  	ArrayList<String> role_list = new ArrayList<String>();
	  	try{
	  		// Returns the role ids maintained by the given parent role; the list is empty on
	  		// error.
	  		m_perGetMaintenRoles.setObject(1, roleId, Types.NUMERIC);
	  		ResultSet rsRoles = m_perGetMaintenRoles.executeQuery();
	  		while(rsRoles!=null&&rsRoles.next()){
	  			role_list.add(rsRoles.getString(1));
	  		}
	  		if(rsRoles!=null) rsRoles.close();
	  	}catch(SQLException e){
	  		e.printStackTrace();
	  	}
	  	
	  	return role_list;
	  }
	
	
}
