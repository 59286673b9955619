/*
 * Clears current alerts for a tree object chosen by the function's object ID and returns how many
 * were removed. The action decides the scope: for a DbObj node, REMOVE_CURRENT_ALERTS_NODE_ONLY
 * clears just that node, while REMOVE_CURRENT_ALERTS_NODE_ALL also clears each SnmpObj device in
 * the list TreeContainer builds from it, skipping devices the user has no access to. A SnmpObj
 * device accepts only the NODE_ONLY action, and any other pairing of type and action raises a
 * MessageException. The removed count goes into the response only when no exception occurs.
 */
package org.cyberix.ems.web.server.command.system.commander.alert;

import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.CPar;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.obj.DbObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tools.CRoleTools;
import org.cyberix.ems.web.server.alert.reporter.AlertReporter;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;

/**
 * Класс, с помощью которого выполняется очистка Мониторинга. Для очистки требуется выбрать дерево и объект в дереве.
 * Дальше ктивны следующие опции очистки дерева:<br>
 * - REMOVE_CURRENT_ALERTS_NODE_ONLY - очищаются события для выбранного объекта дерева ядра или выбранного устройства.<br>
 * - REMOVE_CURRENT_ALERTS_NODE_ALL - очищаются события для выбранного объекта дерева ядра и всех его устройств, для которых
 * пользователь имеет право на очистку.
 *
 */
public class RemoveAllCurrentAlertsCommander extends Commander {

   
    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");
        // Running total of cleared alerts; each clearAllAlertsForDevice call returns a count that
        // is either assigned or added here.
        int removed = 0;
        String action = command.getAction();
        try {
            Function function = command.getFunction();
            if (function == null) {throw new MessageException("Не найдена функция!"); }
            int treeId = function.getObjId();
            logger.debug("treeId = %d", treeId);
            TreeObj treeObj = TreeContainer.getInstance().getObjectById(treeId);
            if (treeObj == null) {throw new MessageException("Не найден объект дерева по ID=", treeId);}
            logger.debug("treeObj = %s", treeObj.getName());
            // A null action makes this equals call throw, and the general catch below turns that
            // into a SystemErrorException.
            if (treeObj instanceof DbObj && action.equals("REMOVE_CURRENT_ALERTS_NODE_ALL")) {
                // The node's own alerts are cleared first, then its devices' counts are added on.
                // Example: the node clears 2, two accessible devices clear 3 and 4, and one device
                // without access is skipped, so removed ends as 9.
                removed = AlertReporter.getInstance().clearAllAlertsForDevice(treeId, null);
                List<TreeObj> treeObjList = TreeContainer.getInstance().createObjectList(treeObj);
                for (TreeObj child : treeObjList) {
                    if (child instanceof SnmpObj && child.isDevice()) {
                        // Access is checked per device against the tree manager root. A failed
                        // check only logs the device name and moves on, so partial clearing is
                        // normal and not an error.
                        if (! (CRoleTools.checkTreeObjectAccess(command.getUser(), child, 
                                                                CCons.TREE_MANAGER.getRoot(), CPar.ACCESS_TYPE))) {
                            logger.debug("%s: %s", child.getName(), CommonLanguageLabel.NO_ACCESS_RIGHTS.getName());
                            continue;
                        }
                        removed += AlertReporter.getInstance().clearAllAlertsForDevice(child.getId(), null);
                    }
                }
            } else if (treeObj instanceof DbObj && action.equals("REMOVE_CURRENT_ALERTS_NODE_ONLY")) {
                removed = AlertReporter.getInstance().clearAllAlertsForDevice(treeId, null); 
            } else if (treeObj instanceof SnmpObj && treeObj.isDevice() 
                    && action.equals("REMOVE_CURRENT_ALERTS_NODE_ONLY")){
                removed = AlertReporter.getInstance().clearAllAlertsForDevice(treeId, null);
            } else {
                throw new MessageException("Не поддерживается для объектов типа ", treeObj.getType());
            }
        } catch (CyberixException elExc) {
            // CyberixException subclasses are rethrown unchanged so their messages reach the client.
            // Any other failure is logged and wrapped.
            throw elExc;
        } catch (Exception e) {
            logger.error("System error: ", e);
            throw new SystemErrorException(e, "System error: ", e.getMessage());
        }
        response.addParam(removed);
        logger.debug("Finish");
    }
    
}
