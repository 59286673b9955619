/*
 * Reads and writes rows of CYBERIX_USERS_TABLE. Every database call borrows a tree connection from
 * ConnectionsDB, runs one statement, and in finally closes the statement (and result set) and
 * returns the connection. Three static flags are shared by all callers: getAllUsers and getUser
 * set them when an optional column is missing, and addUser and updateUserWOPassword then leave
 * that column out of their SQL, so writes adapt only after some read has found the gap. When
 * multi-user mode is allowed, reads left-join the USERS_IP table from MultiUserStorage to fill
 * each user's IP list. Failures are logged and rethrown as CyberixException or one of its
 * subclasses.
 */
package org.cyberix.ems.web.server.db.user;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Map;
import java.util.TreeSet;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.exception.WrongDbException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.session.UserSessionManager;
import org.cyberix.ems.web.server.tools.Utils;

/**
 * The User Authorization Table Class.
 * Contains methods for processing the CYBERIX_USERS_TABLE.
 * The table stores user data and their passwords.
 */
public class UserStorage {

	/**
	 * Column names, used both to build SQL text and as labels when reading result sets.
	 */
	public static final String db_uname              = "uname";
	public static final String db_upassword          = "upassword";
	public static final String db_upolicy            = "upolicy"; // for access levels
	public static final String db_udescr             = "udescr";
	public static final String db_uexpire_date       = "uexpire_date";
	public static final String db_email              = "email";
	public static final String db_use_resend_trap    = "use_resend_trap"; // for resending traps
	public static final String db_use_resend_logs    = "use_resend_logs"; // for resending logs
	public static final String db_use_resend_ont_problems = "use_resend_ont_problems";
	public static final String db_id                 = "id";
	public static final String db_block                 = "block";

	/**
	 * Each flag becomes true once a read finds that column missing, and nothing in this class sets
	 * it back to false; being static, one detection affects every later write from any caller.
	 */
	private static boolean errorNoResendLogsColumn = false;
	private static boolean errorNoResendOntProblemsColumn = false;
	private static boolean errorNoBlockedColumn = false;	

	/************************************************************************************
	 * Method adds user dataset.
	 * 
	 * @param user
	 * @param hash
	 * @return id of added user
	 * @throws CyberixException 
	 */
	public static int addUser(User user, String hash) throws CyberixException {
		// The expire date is turned into yyyy-MM-dd text and placed in the SQL as a quoted
		// literal, not bound as a parameter.
		String edate_str = Convert.getDateAsStr(user.getExpireDate(), "yyyy-MM-dd");

		Connection        conn = null;
		PreparedStatement stat = null;

		// These seven columns are always inserted; the optional columns are appended below,
		// depending on the flags.
		String fields = String.format("%s, %s, %s, %s, %s, %s, %s", 
				db_uname, db_upassword, db_upolicy, db_udescr, db_uexpire_date, db_email, db_use_resend_trap);

		// Role id and the resend-trap flag are written into the SQL text (%b prints true or
		// false). The four ? placeholders must stay in the order name, hash, description, email to
		// match the setString indices 1 to 4 below.
		String values = String.format("?, ?, %d, ?, '%s', ?, %b", 
				user.getRole().getId(), edate_str, user.isUseResendTrap());

		// Columns and values are appended in matching pairs to keep positions aligned; with all
		// three flags false the statement lists ten columns, and with all true only the base
		// seven.
		if (!errorNoBlockedColumn) {
			fields = fields + ", " + db_block;
			values = values + String.format(", %b", user.isBlocked());
		}

		if (!errorNoResendLogsColumn) {
			fields = fields + ", " + db_use_resend_logs;
			values = values + String.format(", %b", user.isSendLogs());
		}

		if (!errorNoResendOntProblemsColumn) {
			fields = fields + ", " + db_use_resend_ont_problems;
			values = values + String.format(", %b", user.isSendOntProblems());
		}

		String sql = String.format("INSERT INTO %s ( %s ) VALUES ( %s );", 
				"CYBERIX_USERS_TABLE", fields, values);

		int id;

		try {
			conn = ConnectionsDB.getInstance().getTreeConnection();
			stat = conn.prepareStatement(sql);
			stat.setString(1, user.getName());
			stat.setString(2, hash);
			stat.setString(3, user.getDescription());
			stat.setString(4, user.getEmail());
			stat.execute();

			// The new id is read on the same connection right after the insert, before finally
			// hands the connection back to the pool.
			id = ConnectionsDB.getInstance().getLastInsertId(conn);
			// A zero or negative id counts as a failed insert even though the row was written.
			if(id <= 0) {
				// no valid id was generated for the new row
				throw new MsgException("system.tree.device.add.wrong_id.error");
			}

		}
		catch (CyberixException ee) {
			// Rethrown unchanged so the generic Exception catch below does not wrap it a second
			// time.
			throw ee;
		}
		catch (final SQLException se) {
			LogWriter.db.error(sql, se);
			throw new WrongDbException(se, new Object[]{ "SQL error: ", se.getMessage() });
		}
		catch (Exception e) {
			LogWriter.db.error(sql, e);
			throw new SystemErrorException(e, new Object[]{ "System error: ", e.getMessage() });
		}
		finally {
			// There is no result set here, so only the statement is closed.
			Utils.closeSql(stat, null);
			ConnectionsDB.getInstance().returnTreeConnection(conn);
		}

		return id;

	}//addUser    




	/************************************************************************************
	 * Method update user data in table CYBERIX_USERS_TABLE. 
	 * Field [upolicy] updated with appointed access level.
	 * 
	 * @param user to set the key [id - UNIQUE !]
	 * @return true if success
	 * @throws CyberixException 
	 */
	public static boolean updateUserWOPassword(User user) throws CyberixException {     
		Connection        conn = null;
		PreparedStatement stat = null;

		String edate_str = Convert.getDateAsStr(user.getExpireDate(), "yyyy-MM-dd");

		// Only uname, udescr and email are bound (indices 1 to 3); role id, expire date and the
		// resend-trap flag are inlined as text.
		String sql = String.format("UPDATE %s SET %s=?, %s=%d, %s=?, %s='%s', %s=?, %s=%b", 
				"CYBERIX_USERS_TABLE", db_uname, db_upolicy, user.getRole().getId(), 
				db_udescr, db_uexpire_date, edate_str, 
				db_email, db_use_resend_trap, user.isUseResendTrap()	);

		// Same optional-column rule as addUser; the clauses are appended before WHERE so they
		// remain part of the SET list.
		if (!errorNoBlockedColumn) {
			sql = sql + String.format(", %s=%b", db_block, user.isBlocked());
		}

		if (!errorNoResendLogsColumn) {
			sql = sql + String.format(", %s=%b", db_use_resend_logs, user.isSendLogs());
		}

		if (!errorNoResendOntProblemsColumn) {
			sql = sql + String.format(", %s=%b", db_use_resend_ont_problems, user.isSendOntProblems());
		}

		// Rows are matched by id, which is what lets this method change uname itself; for id 7
		// this appends " WHERE id=7;".
		sql = sql + String.format(" WHERE %s=%d;", db_id, user.getId());

		try {     
			conn = ConnectionsDB.getInstance().getTreeConnection();
			stat = conn.prepareStatement(sql);
			stat.setString(1, user.getName());
			stat.setString(2, user.getDescription());
			stat.setString(3, user.getEmail());
			stat.execute();

		} 
		catch (CyberixException ee) {
			throw ee;
		} 
		catch (final SQLException se) {
			LogWriter.db.error(sql, se);
			// The SQL vendor error code is passed here, where the other methods pass the
			// SQLException itself.
			throw new WrongDbException(se.getErrorCode(), new Object[]{ "SQL error: ", se.getMessage() } );
		}
		catch (Exception e) {
			LogWriter.db.error(sql, e);
			throw new SystemErrorException(e, new Object[]{ "System error: ", e.getMessage() });
		}
		finally {
			Utils.closeSql(stat, null);
			ConnectionsDB.getInstance().returnTreeConnection(conn);
		}

		// True is returned whenever no exception occurs, whether or not a row matched the id.
		return true;

	}//updateUser WOP




	/************************************************************************
	 * Method update user password in CYBERIX_USERS_TABLE.  
	 * 
	 * @param user
	 * @param hash
	 * @return true if success
	 * @throws CyberixException 
	 */
	public static boolean updateUserPassword(User user, String hash) throws CyberixException { 
		Connection        conn = null;
		PreparedStatement stat = null;

		// The id is inlined into the SQL and only the hash is bound as a parameter.
		String sql1 = String.format("UPDATE %s SET %s=? WHERE %s = %d;", "CYBERIX_USERS_TABLE", db_upassword, db_id, user.getId());      

		try {
			conn = ConnectionsDB.getInstance().getTreeConnection();
			stat = conn.prepareStatement( sql1 );
			stat.setString(1, hash);
			stat.execute();

		} catch (CyberixException se) {
			throw se;
		} catch (final SQLException se) {
			LogWriter.db.error(sql1, se);
			throw new WrongDbException(se, new Object[]{ "SQL error: ", se.getMessage() });
		} catch (Exception e) {
			LogWriter.db.error(sql1, e);
			throw new SystemErrorException(e, new Object[]{ "System error: ", e.getMessage() });
		}
		finally {
			Utils.closeSql(stat, null);
			ConnectionsDB.getInstance().returnTreeConnection(conn);
		}

		return true;

	}//updateUserPassword




	//----------------------------------------------------------------------------------------------
	// Delete a user with a specific login from CYBERIX_USERS_TABLE.
	/**
	 * Remove user whit login from [CYBERIX_USERS_TABLE] table
	 * 
	 * @param name of user
	 * @return false if the user is admin
	 * @throws CyberixException 
	 */
	public static boolean deleteUser(String name) throws CyberixException {
		// The exact, case-sensitive login "admin" is refused before any database access, and the
		// method reports it by returning false.
		if (name.equals("admin")) return false;     // can't delete admin

		Connection        conn = null;
		PreparedStatement stat = null;      

		// Deletes by login, not id. The user's USERS_IP row is left as it is;
		// MultiUserStorage.deleteMultiUser removes rows from that table.
		String sql = Convert.concatObj("DELETE FROM ", "CYBERIX_USERS_TABLE", " WHERE ", db_uname, " = ?;");

		try {
			conn = ConnectionsDB.getInstance().getTreeConnection();
			stat = conn.prepareStatement( sql );
			stat.setString(1, name);
			stat.execute();

		}
		catch (CyberixException se) { 
			throw se; 
		}
		catch (final SQLException se) {
			LogWriter.db.error(sql, se);
			// The cause argument is null here; the SQLException reaches the result only through
			// the message arguments.
			throw new WrongDbException(null, new Object[]{Msg.getMessage("system.server.userstorage.remove", 
					new Object[]{name, se}) });
		}
		catch (Exception e) {
			LogWriter.db.error( Convert.concatObj("sql = ", sql, "; err = ", e.getMessage()), e);
			throw new SystemErrorException(e, new Object[]{ "System error delete user ", name, " :\n ", e }); 
		}
		finally {
			Utils.closeSql(stat, null);
			ConnectionsDB.getInstance().returnTreeConnection(conn);
		}

		return true;
	}//deleteUser


	/**
	 * Create Collection of users
	 * 
	 * @return collection of users, or null if none found
	 * @throws CyberixException 
	 */
	public static Collection<User> getAllUsers( String whereSql, Logger logger)
			throws CyberixException {

		Connection conn = null;
		Statement stat  = null;
		ResultSet rs    = null;

		// Ordering and duplicate handling of the returned users come from how User compares in a
		// TreeSet.
		Collection<User> userList = new TreeSet<User>();

		// Only a null whereSql gets the default. With multi-user mode on, the default is a LEFT
		// JOIN that adds the IP_LIST column. A non-null clause is pasted into the SQL as given, so
		// in multi-user mode it must still produce an IP_LIST column, or reading that column below
		// fails.
		if (whereSql == null) {
			if (UserSessionManager.getInstance().isAllowedMultiUser()) {
				whereSql = Convert.concatObj("LEFT JOIN (", MultiUserStorage.USERS_IP_TABLE, ") ON (", "CYBERIX_USERS_TABLE",
						".", db_uname, " = ", MultiUserStorage.USERS_IP_TABLE, ".", MultiUserStorage.USER_LOGIN, ")");
			} 
			else whereSql = "";
		}

		// Example: multi-user mode off and whereSql null gives "SELECT * FROM CYBERIX_USERS_TABLE
		// ;".
		String sql = Convert.concatObj( "SELECT * FROM ", "CYBERIX_USERS_TABLE", ' ', whereSql, ';');

		try {
			conn = ConnectionsDB.getInstance().getTreeConnection();
			stat = conn.createStatement();
			rs   = stat.executeQuery(sql);


			while(rs.next()) {

				User user = new User();

				user.setId( rs.getInt(db_id) );
				user.setName( rs.getString(db_uname) );
				user.setDescription( rs.getString(db_udescr) );
				user.getRole().setId( rs.getInt(db_upolicy) );
				user.setExpireDate( rs.getDate(db_uexpire_date) );
				user.setEmail( rs.getString(db_email) );
				user.setUseResendTrap( rs.getBoolean(db_use_resend_trap) );
				// A missing column makes getBoolean throw SQLException. Each optional column is
				// caught on its own, defaults to false and sets its flag. Because the check runs
				// per row, the error is logged once for each user read.
				try {
					user.setBlocked( rs.getBoolean(db_block) );
				}
				catch(SQLException sqlExc) {
					logger.error("There is no column 'block' in the table CYBERIX_USERS_TABLE. Perform update_user_resend_blocked.sh.");
					user.setBlocked(false);
					errorNoBlockedColumn = true;
				}

				try {
					user.setSendLogs( rs.getBoolean(db_use_resend_logs) );
				}
				catch(SQLException sqlExc) {
					logger.error("There is no column '" + db_use_resend_logs + "' in the table CYBERIX_USERS_TABLE. Perform update_user_resend_logs.sh.");
					user.setSendLogs(false);
					errorNoResendLogsColumn = true;
				}

				try {
					user.setSendOntProblems( rs.getBoolean(db_use_resend_ont_problems) );
				}
				catch(SQLException sqlExc) {
					logger.error("There is no column '" + db_use_resend_ont_problems + "' in the table CYBERIX_USERS_TABLE. Perform update_user_resend_ont_problems.sh.");
					user.setSendOntProblems(false);
					errorNoResendOntProblemsColumn = true;
				}

				userList.add(user);

				// Get data about ip-list for current user
				if(UserSessionManager.getInstance().isAllowedMultiUser()){
					// Because of the LEFT JOIN, a user with no USERS_IP row gets a null IP list
					// here.
					user.setMultiUserMode(rs.getString(MultiUserStorage.IP_LIST));
				}
				else user.setMultiUserMode(null);
			}// while

			// An empty result is returned as null rather than an empty collection, so callers must
			// check for null.
			if (userList.isEmpty()){ userList = null; }

		} catch (CyberixException se) {
			throw se;
		}
		catch (Exception e) {
			logger.error(sql, e);
			throw new SystemErrorException(e, new Object[]{ "System error :\n", e }); 
		} 
		finally {
			Utils.closeSql(stat, rs);
			ConnectionsDB.getInstance().returnTreeConnection(conn);
		}

		return userList;

	}//getAllUsers





	/***********************************************************************************************
	 * Create HashMap, where read only logins and password hashes
	 */
	public static void getUsersHashMap(Map<String, String> map, Logger logger)
			throws CyberixException {

		Connection conn = null;
		Statement stat  = null;
		ResultSet rs    = null;

		// A null map is rejected before any connection is taken.
		if (map == null) throw new SystemErrorException(null, new Object[]{Msg.getMessage("system.server.userstorage.obtainhash") });

		String sql = Convert.concatObj("SELECT ", db_uname, ", ", db_upassword, " FROM ", "CYBERIX_USERS_TABLE", " ;");

		try {
			// The map is cleared first. If reading then fails, it is left empty or partly filled,
			// not restored.
			map.clear();
			conn = ConnectionsDB.getInstance().getTreeConnection();
			stat = conn.createStatement();
			rs   = stat.executeQuery(sql);

			while(rs.next()) {
				String login = rs.getString( db_uname );
				String hash  = rs.getString( db_upassword );
				// If the same login appears twice, the later row's hash overwrites the earlier
				// one.
				map.put(login, hash);
			}

		}  catch (CyberixException se) { 
			throw se;
		} catch (Exception e) {
			logger.error(sql, e);
			throw new SystemErrorException(e, new Object[]{ "System error :\n", e }); 
		} 
		finally {
			Utils.closeSql(stat, rs);
			ConnectionsDB.getInstance().returnTreeConnection(conn);
		}

	}//getUsersHash




	/** 
	 * Returns user (for select from db in field 'login').  
	 * 
	 * @param login
	 * @return User or null
	 * @throws CyberixException 
	 */
	public static User getUser(String login) throws CyberixException {
		// A null login returns null without a query.
		if (login == null) { return null;}

		User user = null;
		PreparedStatement stat = null;
		ResultSet rs    = null;
		Connection conn = null;

		String sql;
		// Multi-user mode is asked again when the row is read; both checks must agree, or reading
		// IP_LIST fails or is skipped.
		if(UserSessionManager.getInstance().isAllowedMultiUser()){

			// Example: this builds "SELECT * FROM CYBERIX_USERS_TABLE as A LEFT JOIN USERS_IP as B
			// on A.uname=B.USER_LOGIN WHERE uname=?;".
			sql = String.format(
					"SELECT * FROM %s as A LEFT JOIN %s as B on A.%s=B.%s WHERE %s=?;",
					"CYBERIX_USERS_TABLE",
					MultiUserStorage.USERS_IP_TABLE,
					db_uname,
					MultiUserStorage.USER_LOGIN,
					db_uname);
		}
		else {
			sql = String.format("SELECT * FROM %s WHERE %s=?;", "CYBERIX_USERS_TABLE", db_uname);
		}

		try {
			conn = ConnectionsDB.getInstance().getTreeConnection();
			stat = conn.prepareStatement(sql);
			stat.setString(1, login);
			rs   = stat.executeQuery();

			// Only the first matching row is used; any further rows are ignored.
			if(rs.next()) {
				user = new User();
				user.setId( rs.getInt(db_id) );
				user.setName( rs.getString(db_uname) );
				// Unlike getAllUsers, this method also loads the stored password hash.
				user.setPassword( rs.getString(db_upassword) );
				user.setDescription( rs.getString(db_udescr) );
				user.getRole().setId( rs.getInt(db_upolicy) );
				user.setExpireDate( rs.getDate(db_uexpire_date) );
				user.setEmail( rs.getString(db_email) );
				user.setUseResendTrap( rs.getBoolean(db_use_resend_trap) );
				if(UserSessionManager.getInstance().isAllowedMultiUser()){
					user.setMultiUserMode(rs.getString(MultiUserStorage.IP_LIST));
				}
				else user.setMultiUserMode(null);
				try {
					user.setBlocked( rs.getBoolean(db_block) );
				}
				catch(SQLException sqlExc) {
					LogWriter.db.error("There is no column block in the table CYBERIX_USERS_TABLE. Perform update_user_resend_blocked.sh.");
					user.setBlocked(false);
					errorNoBlockedColumn = true;
				}

				try {
					user.setSendLogs( rs.getBoolean(db_use_resend_logs) );
				}
				catch(SQLException sqlExc) {
					LogWriter.db.error("There is no column " + db_use_resend_logs + " in the table CYBERIX_USERS_TABLE. Perform update_user_resend_logs.sh.");
					user.setSendLogs(false);
					errorNoResendLogsColumn = true;
				}

				try {
					user.setSendOntProblems( rs.getBoolean(db_use_resend_ont_problems) );
				}
				catch(SQLException sqlExc) {
					LogWriter.db.error("There is no column " + db_use_resend_ont_problems + " in the table CYBERIX_USERS_TABLE. Perform update_user_resend_ont_problems.sh.");
					user.setSendOntProblems(false);
					errorNoResendOntProblemsColumn = true;
				}
			}
		} 
		catch (CyberixException se) {
			throw se;
		} 
		catch (Exception e) {
			// Every failure that is not a CyberixException, SQLException included, is logged with
			// the SQL text before it is wrapped.
			LogWriter.db.error(sql, e);
			// Every failure that is not an CyberixException, SQLException included, becomes a plain
			// CyberixException carrying the login.
			throw new CyberixException(e, new Object[]{ Msg.getMessage("system.server.userstorage.loaduser", 
					new Object[]{ login, e }) });
		} 
		finally {
			Utils.closeSql(stat, rs);
			ConnectionsDB.getInstance().returnTreeConnection(conn);
		}

		// The result is null when no row matches the login.
		return user;

	}//getUser




}//UserStorage
