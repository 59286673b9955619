/*
 * Lists the monitoring tasks attached to the devices under a tree object that the user may access.
 * handle looks up the tree object by the function's object id, uses getDevicesIds to collect the
 * ids of accessible devices beneath it, and turns them into a WHERE clause on
 * RRD_TASK_ELEMENT.DEVICE_ID. When the function is a FieldFilterFunction, it can add a free-text
 * filter, return filtered and total row counts, and pass the filter manager to
 * MonitoringTaskStorage. Otherwise the plain clause is used. An empty device list gives an empty
 * result without a query.
 */
package org.cyberix.ems.web.server.command.system.commander.monitoring;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.CPar;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.monitoring.MonitoringTaskObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tools.CRoleTools;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.TreeDBUtils;
import org.cyberix.ems.web.server.module.monitoring.db.MonitoringTaskStorage;

/**
 * 
 * <p>
 * Title: GetMonitoringTaskCommander
 * </p>
 * 
 * <p>
 * Description: get monitoring tasks from database
 * </p>
 */
public class GetMonitoringTaskCommander extends Commander {

    /**
     * @see Commander#handle(Command, Response, Logger)
     */
    @Override
    public void handle(Command command, Response response, Logger logger)
            throws CyberixException {
        logger.debug("Start");
        try {
            LogWriter.l.debug(Integer.valueOf(command.getFunction().getObjId()));
            TreeObj treeObj = TreeContainer.getInstance().getTreeObjectById(
                    command.getFunction().getObjId());
            Collection<MonitoringTaskObj> taskObjCollection;
            // An object id that is not in the tree is reported as a MessageException naming that
            // id.
            if (treeObj == null) {
                throw new MessageException(Msg
                        .getMessage(
                                "rrd.server.get_task.error_device_id",
                                new Object[] {Integer.valueOf(command.getFunction().getObjId())}));
            }
            ArrayList<Integer> devices = new ArrayList<Integer>();
            getDevicesIds(treeObj, devices, command.getUser());

            if (!devices.isEmpty()) {
                String commonFilter = "";
                final StringBuilder sqlWhere = new StringBuilder();
                StringBuilder sqlWhere2 = new StringBuilder();
                sqlWhere.append("WHERE ").append(
                        "RRD_TASK_ELEMENT").append(
                        ".DEVICE_ID IN (");
                // The length after "IN (" marks where the ids start, so a comma goes only before
                // the second and later ids. For example, devices 5 and 7 give "WHERE
                // RRD_TASK_ELEMENT.DEVICE_ID IN (5, 7)".
                int beginLength = sqlWhere.length();
                for (Integer i : devices) {
                    if (sqlWhere.length() > beginLength) {
                        sqlWhere.append(", ");
                    }
                    sqlWhere.append(i);
                }
                sqlWhere.append(")");
            	// The copy is taken before any text filter is added, so sqlWhere2 always holds
            	// only the device clause while sqlWhere may grow.
            	sqlWhere2 = new StringBuilder(sqlWhere);
            	if(command.getFunction() instanceof FieldFilterFunction) {
            		FieldFilterFunction fieldFilterFunction = (FieldFilterFunction)command.getFunction();
            		FieldFilterManager manager = fieldFilterFunction.getFiltersManager();
            		// The text filter applies only when RRD_GOOGLE_FILTER exists and its value is
            		// not blank. Its text is matched as a substring against device name, user
            		// login and task name.
            		FieldFilter fieldFilter = manager.getFilter("RRD_GOOGLE_FILTER");
            		if(fieldFilter != null) {
	            		Object object = fieldFilter.getValue();
	            		if(object != null && !object.toString().trim().isEmpty()) {
	            			commonFilter = object.toString();
	            			// escape the user text before putting it into the SQL literals
	            			String sqlFilter = commonFilter.replace("\\", "\\\\").replace("'", "''");
	            			sqlWhere.append(" AND (").append("RRD_TASK_ELEMENT").append(".DEVICE_NAME like '%" + sqlFilter + "%'" );
	            			sqlWhere.append(" OR ").append("RRD_TASK").append(".USER_LOGIN like '%" + sqlFilter + "%'" );
	            			sqlWhere.append(" OR ").append("RRD_TASK").append(".TASK_NAME like '%" + sqlFilter + "%'" );
	            			sqlWhere.append(" )");
	            		}
            		}
				// rowCount counts distinct task ids under the text filter, while allRowCount
				// counts them under the device clause alone. Both use the same RRD_TASK left join
				// RRD_TASK_ELEMENT on task id.
				if (fieldFilterFunction.isAcquireCount()) {
					int rowCount = TreeDBUtils.getRowCount(sqlWhere.toString(),
							String.format("%s left join %s on ( %s.ID = %s.TASK_ID)", "RRD_TASK",
									"RRD_TASK_ELEMENT", "RRD_TASK",
									"RRD_TASK_ELEMENT"),
							"distinct(RRD_TASK.ID)");
					response.setRowCount(rowCount);
					int allRowCount = TreeDBUtils.getRowCount(sqlWhere2.toString(), 
							String.format("%s left join %s on ( %s.ID = %s.TASK_ID)", "RRD_TASK",
                            "RRD_TASK_ELEMENT", "RRD_TASK",
                            "RRD_TASK_ELEMENT"),
                            "distinct(RRD_TASK.ID)");
					response.setAllRowCount(allRowCount);
				}
				// This call gets the device-only clause plus the filter manager and the raw filter
				// text, not the text-filtered sqlWhere.
				taskObjCollection = MonitoringTaskStorage.getMonitoringTask(sqlWhere2.toString(), manager, commonFilter);
            	}else {
            		taskObjCollection = MonitoringTaskStorage.getMonitoringTask(sqlWhere.toString());
            	}
            } else {
                taskObjCollection = new ArrayList<MonitoringTaskObj>();
            }
            response.addParam(taskObjCollection);
        } catch (CyberixException ex) {
            throw ex;
        } catch (Exception e) {
            logger.error("load list from database error: ", e);
            throw new SystemErrorException(e,
                    new Object[] {"System error getting the list of tasks for monitoring parameters:\n",
                    e});
        }
        logger.debug("Finish");
    };

    /**
     * get devices ids to get monitoring tasks for this devices
     * 
     * @param treeObj
     *            source of tree
     * @param devices
     *            devices
     * @param user
     *            user
     */
    private void getDevicesIds(TreeObj treeObj, ArrayList<Integer> devices,
            User user) {
        // The object with id 1 is added whenever the user has access to it, before the type check
        // below runs.
        if (treeObj.getId() == 1) {
            if (CRoleTools.checkTreeObjectAccess(user, treeObj, CCons.TREE_MANAGER.getRoot(), CPar.ACCESS_TYPE)) {
                devices.add(treeObj.getId());
            }
        }
        // Any object whose type is not "NODE" is treated as a leaf: its id is added if the user
        // has access, and its children are never visited.
        if (!treeObj.getType().equals("NODE")) {
            if (CRoleTools.checkTreeObjectAccess(user, treeObj, CCons.TREE_MANAGER.getRoot(), CPar.ACCESS_TYPE)) {
                devices.add(treeObj.getId());
            }
            return;
        }
        // A NODE with no children adds nothing; otherwise recursion collects ids in child order.
        Collection<TreeObj> children = treeObj.getChildrens();
        if (children == null) {
            return;
        }
        for (TreeObj currentObj : children) {
            getDevicesIds(currentObj, devices, user);
        }
    }
}
