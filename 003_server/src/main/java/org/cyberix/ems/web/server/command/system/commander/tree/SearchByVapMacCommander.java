/*
 * Finds the wireless access point whose VAP info matches a given MAC and returns its id in a list.
 * It walks every WirelessPointObj in the tree container. A point is considered only if its parent
 * node is cached and that node has a Domain property loaded from storage; the point is then asked
 * to match the MAC.
 */
package org.cyberix.ems.web.server.command.system.commander.tree;

import java.util.ArrayList;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.module.wireless.common.WirelessPointObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.TreeObjectStorage;

/**
 * Поиск AP по VAP MAC адресу
 */
public class SearchByVapMacCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        Function function = command.getFunction();

        if (function == null) {
            throw new MessageException("Function not found");
        }
        if (function.getObject() == null) {
            throw new MessageException("Parameter object not found");
        }

        String mac = function.getObject().toString();
        ArrayList<Integer> result = new ArrayList<Integer>();
        // The parent's properties are loaded from storage again on every iteration.
        for (WirelessPointObj wirelessPointObj : TreeContainer.getInstance().getTypeObjectList(WirelessPointObj.class)) {
            TreeObj node = TreeContainer.getInstance().getObjectById(wirelessPointObj.getParentId());
            if (node == null) {
                continue;
            }
            // Points whose parent lacks Domain are skipped even if their MAC would match.
            PropItem item = TreeObjectStorage.loadObjProperties(node).get("Domain");
            if (item == null) {
                continue;
            }
            if (wirelessPointObj.matchVapInfoByMac(mac) != null) {
                result.add(wirelessPointObj.getId());
                // The search stops at the first match, so the list holds zero or one id. When
                // several points match, the iteration order of getTypeObjectList decides which one
                // is returned.
                break;
            }
        }
        response.setParam(result);
    }
}
