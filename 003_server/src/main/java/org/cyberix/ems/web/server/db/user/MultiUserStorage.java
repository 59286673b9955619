package org.cyberix.ems.web.server.db.user;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.exception.WrongDbException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.tools.Utils;

public class MultiUserStorage {

	/**
	 * The name of the table with the data for multi-user
	 * */
	public static final String USERS_IP_TABLE = "USERS_IP";
	public static final String USER_LOGIN     = "USER_LOGIN";
	public static final String IP_LIST        = "IP_LIST";

	/**
	 * Upper bound on the IP list, counted in String.length() units. Both addMultiUser and
	 * editMultiUser reject anything longer, so a 255-character list passes and a 256-character one
	 * does not.
	 */
	public static final int MAX_IP_LIST_SIZE = 255;


	/**
	 * Check table of multi-users.
	 * 
	 * @return true if table exists
	 */
	public static boolean checkMultiUserMode(){
		boolean enabled = true;

		Connection conn = null;
		try {
			conn = ConnectionsDB.getInstance().getTreeConnection();
			enabled = ConnectionsDB.checkTablePresented(conn, USERS_IP_TABLE);
		}
		catch (Exception e) {
			// Any failure, including failing to get a connection, is reported as "table absent".
			// The caller then sees multi-user mode as off rather than getting an exception.
			enabled = false;
			LogWriter.db.error( Convert.concatObj("Check table ", USERS_IP_TABLE, " error."), e );
		}
		finally {
			// Runs on every path, including when getTreeConnection threw and conn is still null.
			ConnectionsDB.getInstance().returnTreeConnection(conn);
		}

		return enabled;
	}//checkMultiUserMode




	/************************************************************************************************
	 * Return a multi-user allowed ip-list - for specified user
	 *
	 * @param login
	 * @return String = ip-list for current user
	 * @throws CyberixException 
	 */
	public static String loadIpList( String login ) throws CyberixException {
		String result = null;

		Connection        conn = null;
		PreparedStatement stat = null;
		ResultSet         rs   = null;
		int               ic   = 0;

		String sql = Convert.concatObj("SELECT ", IP_LIST, " FROM ", USERS_IP_TABLE, 
				" WHERE ", USER_LOGIN, " = ?;");

		try {
			conn = ConnectionsDB.getInstance().getTreeConnection();
			stat = conn.prepareStatement( sql );
			stat.setString(1, login);
			rs   = stat.executeQuery();

			// Every matching row is read so that duplicates can be counted. Zero rows leave result
			// null, one row gives its IP_LIST, and more than one fails below.
			while (rs.next()){
				result = rs.getString( IP_LIST );
				ic++;
			}

			// Two rows for one login make the answer ambiguous, so this reports the login and the
			// count instead of returning either list.
			if (ic > 1) {
				throw new SystemErrorException(null, new Object[]{Msg.getMessage("system.server.multiuserstorage.wrongrecordsnumber", 
						new Object[]{ login, ic })});
			}

		} catch (CyberixException ee) {
			// Passes any CyberixException raised inside the try through unchanged, so the generic
			// catch below does not wrap it again.
			throw ee;
		} catch (final SQLException se) {
			LogWriter.db.error(sql, se);
			throw new WrongDbException(se, new Object[]{Msg.getMessage("system.server.multiuserstorage.tableerror", 
					new Object[]{ USERS_IP_TABLE }), se} );
		} catch (Exception e) {
			LogWriter.db.error(sql, e);
			throw new SystemErrorException(e, new Object[]{ "System error :\n", e }); 
		}
		finally {
			Utils.closeSql(stat, rs);
			ConnectionsDB.getInstance().returnTreeConnection(conn);
		}

		return result;
	}


	/**
	 * Check that current login is exists in USERS_IP.USER_LOGIN column
	 * 
	 * @param login
	 * @return true it the login already exists in USERS_IP.USER_LOGIN column
	 * @throws CyberixException 
	 */
	private static boolean isMultiuserExists( String login) throws CyberixException {
		Connection        conn = null;
		PreparedStatement stat = null;
		ResultSet         rs   = null;

		String sql = Convert.concatObj("SELECT * FROM ", USERS_IP_TABLE, " WHERE ", USER_LOGIN, " = ?;");

		try {
			conn = ConnectionsDB.getInstance().getTreeConnection();		
			stat = conn.prepareStatement( sql );
			stat.setString(1, login);
			rs   = stat.executeQuery();
			// True as soon as one row exists. The statement and connection are still released in
			// finally after this return.
			return rs.next();

		} catch (CyberixException ee) {
			throw ee;
		} catch (final SQLException se) {
			LogWriter.db.error(sql, se);
			throw new WrongDbException(se, new Object[]{Msg.getMessage("system.server.multiuserstorage.tableerror", 
					new Object[]{USERS_IP_TABLE}), se} );
		} catch (Exception e) {
			LogWriter.db.error(sql, e);
			throw new SystemErrorException(e, new Object[]{ "System error :\n", e }); 
		}
		finally {
			Utils.closeSql(stat, rs);
			ConnectionsDB.getInstance().returnTreeConnection(conn);
		}

	}




	/************************************************************************************************
	 * Method adds dataset when a new user is created anyway.
	 * 
	 * @param login
	 * @param ipList
	 * @param logger 
	 * @throws CyberixException 
	 */
	public static void addMultiUser(String login, String ipList, Logger logger) throws CyberixException {
		// The size check runs before the existence query and the write, so an oversized list
		// changes nothing. A null ipList throws NullPointerException at that check.
		Connection        conn = null;
		PreparedStatement stat = null;

		String sql;
		String first;
		String second;

		// check list size
		if (ipList.length() > MAX_IP_LIST_SIZE) {
			throw new CyberixException(null, Msg.getMessage("system.server.multiuserstorage.exceediplength", 
					new Object[]{ Integer.valueOf(ipList.length()), Integer.valueOf(MAX_IP_LIST_SIZE), Character.valueOf('.') } ));
		}

		// generate sql
		if (isMultiuserExists(login)) {
			//UPDATE USERS_IP SET IP_LIST = <ip-list> WHERE USER_LOGIN = <login>;
			sql = Convert.concatObj("UPDATE ", USERS_IP_TABLE, 
					" SET ", IP_LIST, " = ? WHERE ", USER_LOGIN, " = ?;");
			// UPDATE binds the IP list at position 1 and the login at position 2. INSERT below
			// binds them the other way round, so first and second follow each branch's placeholder
			// order.
			first  = ipList;
			second = login;

		} else {
			//INSERT INTO USERS_IP ( USER_LOGIN, IP_LIST ) VALUES ( <login>, <ip-list> );
			sql = Convert.concatObj("INSERT INTO ", USERS_IP_TABLE, " (", USER_LOGIN, ", ", IP_LIST,
					" ) VALUES (?, ?);");
			first  = login;
			second = ipList;

		}

		// execute sql
		try {
			conn = ConnectionsDB.getInstance().getTreeConnection();
			stat = conn.prepareStatement( sql );
			stat.setString(1, first);
			stat.setString(2, second);
			stat.execute();
		} catch (CyberixException ee) {
			throw ee;
		} catch (final SQLException se) {
			// Errors go to the caller's logger, not to LogWriter.db as in the read methods.
			logger.error(sql, se);
			throw new WrongDbException(se, new Object[]{ "SQL error: ", se.getMessage() } );
		} catch (Exception e) {
			logger.error(sql, e);
			throw new SystemErrorException(e, new Object[]{ "System error: ", e.getMessage() });
		}
		finally {
			Utils.closeSql(stat, null);
			ConnectionsDB.getInstance().returnTreeConnection(conn);
		}
	}



	/************************************************************************************************
	 * Rename user in multiuser contol table 
	 * 
	 * @param oldLogin
	 * @param newLogin
	 * @param logger - to save standard error log info
	 * @throws CyberixException 
	 */
	public static void renameMultiUser( String oldLogin, String newLogin, Logger logger )
			throws CyberixException {
		Connection        conn = null;
		PreparedStatement stat = null;

		// newLogin binds to position 1 (SET) and oldLogin to position 2 (WHERE). If no row
		// matches, nothing is updated and no error is raised.
		String sql = Convert.concatObj("UPDATE ", USERS_IP_TABLE, 
				" SET ", USER_LOGIN, "=?  WHERE ", USER_LOGIN, " = ?;");


		try {
			conn = ConnectionsDB.getInstance().getTreeConnection();
			stat = conn.prepareStatement( sql );
			stat.setString(1, newLogin);
			stat.setString(2, oldLogin);
			stat.execute();
		} catch (CyberixException ee) {
			throw ee;
		} catch (final SQLException se) {
			logger.error(sql, se);
			throw new WrongDbException(se, new Object[]{ "SQL error: ", se.getMessage() });
		} catch (Exception e) {
			logger.error(sql, e);
			throw new SystemErrorException(e, new Object[]{ "System error: ", e.getMessage() });
		}
		finally {
			Utils.closeSql(stat, null);
			ConnectionsDB.getInstance().returnTreeConnection(conn);
		}

	}//renameMultiUser


	/************************************************************************************************
	 * Modify user ip list in multiuser control table 
	 * 
	 * @param login
	 * @param newIpList
	 * @param logger - to save standard error log info
	 * @throws CyberixException 
	 */
	public static void editMultiUser(String login, String newIpList, Logger logger) throws CyberixException {
		// check list size
		if (newIpList.length() > MAX_IP_LIST_SIZE) {
			throw new CyberixException(null, Msg.getMessage("system.server.multiuserstorage.exceediplength", 
					new Object[]{ Integer.valueOf(newIpList.length()), Integer.valueOf(MAX_IP_LIST_SIZE), Character.valueOf('.') } ));
		}

		Connection        conn = null;
		PreparedStatement stat = null;      

		// Unlike addMultiUser, this only updates an existing row. A login without a row stays
		// without one, and no error is raised.
		String sql = Convert.concatObj("UPDATE ", USERS_IP_TABLE, 
				" SET ", IP_LIST, "=?  WHERE ", USER_LOGIN, " = ?;");

		try {
			conn = ConnectionsDB.getInstance().getTreeConnection();
			stat = conn.prepareStatement( sql );
			stat.setString(1, newIpList);
			stat.setString(2, login);
			stat.execute();
		} catch (CyberixException ee) {
			throw ee;
		} catch (final SQLException se) {
			logger.error(sql, se);
			throw new WrongDbException(se, new Object[]{ "SQL error: ", se.getMessage() });
		} catch (Exception e) {
			logger.error(sql, e);
			throw new SystemErrorException(e, new Object[]{ "System error: ", e.getMessage() });
		}
		finally {
			Utils.closeSql(stat, null);
			ConnectionsDB.getInstance().returnTreeConnection(conn);
		}

	}//editMultiUser




	/************************************************************************************************
	 * delete user in multiuser control table 
	 * 
	 * @param login
	 * @param logger - to save standard error log info
	 * @throws CyberixException 
	 */
	public static void deleteMultiUser(String login, Logger logger) throws CyberixException {
		Connection        conn = null;
		PreparedStatement stat = null;      

		// Deleting a login that has no row is not an error.
		String sql = Convert.concatObj("DELETE FROM ", USERS_IP_TABLE, 
				"  WHERE ", USER_LOGIN, " = ?;");

		try {
			conn = ConnectionsDB.getInstance().getTreeConnection();
			stat = conn.prepareStatement( sql );
			stat.setString(1, login);
			stat.execute();
		} catch (CyberixException ee) {
			throw ee;
		} catch (final SQLException se) {
			logger.error(sql, se);
			throw new WrongDbException(se, new Object[]{ "SQL error: ", se.getMessage() });
		} catch (Exception e) {
			logger.error(sql, e);
			throw new SystemErrorException(e, new Object[]{ "System error: ", e.getMessage() });
		}
		finally {
			Utils.closeSql(stat, null);
			ConnectionsDB.getInstance().returnTreeConnection(conn);
		}

	}//deleteMultiUser



}// class MultiUserStorage
