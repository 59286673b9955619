/*
 * Serves two RADIUS syslog requests: GET_LAST_SYSLOG reads filtered rows from the SQL syslog
 * database, and GET_RADIUS_IP_LIST returns the RADIUS host addresses to filter by. It refuses to
 * run when syslog is not set to come from the SQL database. Each statement is created on one
 * syslog connection, passed to setStat and closed before the next one is made. The finally block
 * closes the last statement and returns the connection.
 */
package org.cyberix.ems.web.server.module.radius;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.db.FieldCmd;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.exception.WrongDbException;
import org.cyberix.ems.web.common.lang.AlertsLanguageLabel;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.module.radius.RadiusActionId;
import org.cyberix.ems.web.common.syslog.SyslogField;
import org.cyberix.ems.web.common.syslog.SyslogMessCyberix;
import org.cyberix.ems.web.common.syslog.SyslogPriority;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.SqlInterruprtCommander;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.db.DBPar;
import org.cyberix.ems.web.server.db.CyberixStorage;
import org.cyberix.ems.web.server.db.SyslogDB;
import org.cyberix.ems.web.server.tools.Utils;

public class RadiusSyslogCommander extends SqlInterruprtCommander {

	@Override
	public void handle(final Command command, final Response response,
			final Logger logger) throws CyberixException {
		logger.debug("Start");
		setName("RadiusSyslogCommander");

		if (!Server.getInstance().getConfig().getCommonConfig().isUseSyslogFromSQLdb())
		{
			throw new CyberixException(AlertsLanguageLabel.SYSLOG_NOT_USED.getName());
		}

		Connection conn = null;
		Statement stat = null;
		final String action = command.getAction();

		try {
			if (action.equals("GET_LAST_SYSLOG")) {
				final Function function = command.getFunction();
				if (null == function)
					throw new MessageException("Can't get Function");

				if (!(function instanceof FieldFilterFunction))
					throw new MessageException(
							"Function is not FieldFilterFunction");

				final FieldFilterFunction filterFunction = (FieldFilterFunction) function;

				final FieldFilterManager sqlFilter = filterFunction
						.getFiltersManager();
				logger.debug("SQL filter = %s", sqlFilter);

				// The FromHostIp filter is required, and its value is read as a String for the
				// existence check.
				final FieldFilter ipFilter = sqlFilter
						.getFilter(SyslogField.FromHostIp.name());
				if (null == ipFilter)
					throw new MessageException("Can't get RADIUS IP filter");

				boolean notEmpty = true;
				conn = ConnectionsDB.getInstance().getSyslogConnection();
				// Only the first page, where limitStart is 0, checks whether the host has any
				// syslog at all; later pages assume rows exist and go straight to the query.
				if (sqlFilter.getLimitStart() == 0) {
					stat = conn.createStatement();
					setStat(stat);
					notEmpty = SyslogDB
							.hasSyslog((String) ipFilter.getValue(), stat,
									logger);
					Utils.closeSql(stat);
				}
				logger.debug("notEmpty = %b", notEmpty);

				Vector<SyslogMessCyberix> result;
				if (notEmpty) {
					// Filters are rewritten in place, chosen by the suffix of the DB field: a
					// priority name becomes a SyslogPriority, message matching switches to
					// LIKE_ALL, and the host IP is compared as an integer.
					for (final FieldFilter filter : sqlFilter.getFilters()) {
						if (filter.getDbField().endsWith(SyslogField.Priority.name())) {
							final String tempValue = filter.getValue().toString();
							filter.setValue(SyslogPriority
									.getByName(tempValue));
						}
						else if (filter.getDbField().endsWith(SyslogField.Message.name()))
						{
							filter.setCmd(FieldCmd.LIKE_ALL);
						}
						else if (filter.getDbField().endsWith(SyslogField.FromHostIp.name()))
						{
							filter.setCmd(FieldCmd.EQ_IP_AS_INT);
						}
					}

					logger.debug("Summary SQL filter = %s", sqlFilter);
					stat = conn.createStatement();
					setStat(stat);
					result = SyslogDB.getSyslog(sqlFilter.getSqlWhere(),
							stat, logger);
					Utils.closeSql(stat);

					// When counts are requested, the row count uses the filter's WHERE part and
					// the all-row count uses an empty condition, both on SystemEvents.
					if (filterFunction.isAcquireCount()) {
						stat = conn.createStatement();
						setStat(stat);
						Integer count = CyberixStorage.getRowCount(
								sqlFilter.getSqlWhereOnly(), "SystemEvents", stat);
						response.setRowCount(count);
						count = CyberixStorage.getRowCount("", "SystemEvents",
								stat);
						response.setAllRowCount(count);
						Utils.closeSql(stat);
					}
				} else {
					// When the host has no syslog, an empty result is returned and only the
					// filtered row count is set, to 0.
					result = new Vector<SyslogMessCyberix>(0);
					if (filterFunction.isAcquireCount()) {
						response.setRowCount(0);
					}
				}

				response.setParam(result);

			} else if (action.equals(RadiusActionId.GET_RADIUS_IP_LIST.name())) {

				ArrayList<String> ips = new ArrayList<String>();
				// Iteration holds the returned list's monitor; an empty list means a single local
				// installation, reported as 127.0.0.1.
				List<DBPar> remotes = RadiusStorage.getRemoteRadiusList();
				if (!remotes.isEmpty()) {
					synchronized (remotes) {
						for (DBPar remote : remotes) {
							ips.add(remote.getDbURL());
						}
					}
				} else {
					ips.add("127.0.0.1");
				}

				response.setParam(ips);

			}

			else {
				throw new MessageException(
						CommonLanguageLabel.UNKNOWN_COMMAND_F
								.getNameFormat(new Object[] { action }));
			}

		} catch (CyberixException ex) {
			// CyberixException passes through unchanged; SQL errors become WrongDbException, and
			// anything else is logged and wrapped in SystemErrorException.
			throw ex;
		} catch (SQLException se) {
			throw new WrongDbException(null,
					new Object[] { "SQL error while Syslog getting: \n", se });
		} catch (Exception ex) {
			logger.error("loaded from database error: ", ex);
			throw new SystemErrorException(ex,
					new Object[] { "System error while Syslog getting: \n", ex.getMessage() });
		} finally {
			closeStat(stat);
			ConnectionsDB.getInstance().returnSyslogConnection(conn);
		}

		logger.info("GetSyslogCommander: Finish");

	}

}
