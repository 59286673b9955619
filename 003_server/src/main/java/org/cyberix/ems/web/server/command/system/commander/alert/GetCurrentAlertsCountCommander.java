/*
 * For a DbObj, builds a map from object id to counts of its current alerts by priority, covering
 * the object and all its descendants. Objects without alerts get no entry. getPriorities turns one
 * object's alerts into an ActiveAlertsCount, and the finished map is the only response parameter.
 * Any other object type is rejected with a message.
 */
package org.cyberix.ems.web.server.command.system.commander.alert;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.ActiveAlertsCount;
import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.DbObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tools.CommonTreeObjTools;
import org.cyberix.ems.web.server.alert.reporter.AlertReporter;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;

public class GetCurrentAlertsCountCommander extends Commander {

    @Override
    public void handle(final Command command, final Response response, final Logger logger)
            throws CyberixException {
        // Keyed by tree object id; an entry is added only for an object that has at least one
        // alert.
        final ConcurrentHashMap<Integer,ActiveAlertsCount> alertsCount = new ConcurrentHashMap<>();

        logger.debug("Start");

        try {
            final Function function = command.getFunction();
            if (function == null) {
                throw new MessageException(Msg.getMessage(
                        "system.async_task.file.upload.function_null"));
            }

            final int objId = function.getObjId();
            logger.debug("ObjID = %d", objId);
            final TreeObj treeObj = TreeContainer.getInstance().getObjectById(objId);
            if (treeObj == null) {
                // An unknown id is reported as a localized message that includes the id.
                throw new MessageException(Msg.getMessage(
                        "common.lang.SystemLanguageLabel.CANT_GET_OBJ_BY_ID.name", objId));
            }

            if (treeObj instanceof DbObj) {
                final Collection<AlertCyberix> node = AlertReporter.getInstance().getAlertsForObj(objId);
                if (node != null && !node.isEmpty()) {
                    alertsCount.put(objId, getPriorities(node));
                }

                final List<TreeObj> allChildrens = CommonTreeObjTools.getAllChildrens(treeObj);
                // Covers every descendant returned by getAllChildrens, not only the direct
                // children.
                for (TreeObj child : allChildrens) {
                    final Collection<AlertCyberix> tmp = AlertReporter.getInstance().getAlertsForObj(child.getId());
                    if (tmp != null && !tmp.isEmpty()) {
                        // put replaces the entry if the same id is met twice.
                        alertsCount.put(child.getId(), getPriorities(tmp));
                    }
                }
            }
            else {
                // Any object that is not a DbObj ends the command here with a message, before
                // anything is added to the response.
                throw new MessageException(Msg.getMessage(
                        "server.groupOperations.syncTime.process.notSupported"));
            }
            response.addParam(alertsCount);
        }
        catch (CyberixException e) {
            logger.error("Error: ", e);
            throw e;
        }
        catch (Exception e) {
            logger.error("System error: ", e);
            throw new SystemErrorException(e, "System error: ", e.getMessage());
        }

        logger.debug("Finish");
    }

    /**
     * Tallies alerts by priority number. Example: priorities 30, 30, 60 give warning 2, minor 0,
     * major 0, critical 1.
     */
    private ActiveAlertsCount getPriorities(final Collection<AlertCyberix> alertCollection){
        int warning=0; int minor=0; int major=0; int critical=0;
        EventPriority eventPriority;
        for (AlertCyberix alert:
             alertCollection) {
            eventPriority=alert.getPriority();
            // A priority number outside 30, 40, 50 and 60 is not counted anywhere. A null priority
            // throws a NullPointerException, which becomes a SystemErrorException.
            switch (eventPriority.getNumber())
            {
                case 30: warning+=1; break;
                case 40: minor+=1; break;
                case 50: major+=1; break;
                case 60: critical+=1; break;
            }
        }
        return new ActiveAlertsCount(warning, minor, major, critical);
    }

}
