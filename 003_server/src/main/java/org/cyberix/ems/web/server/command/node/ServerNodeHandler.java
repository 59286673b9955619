/*
 * Synchronizes node objects of the tree through a PonNodeSyncHandler and lets a running sync be
 * cancelled. Each syncObject call creates a new sync handler and keeps it in a field. cancelSync
 * interrupts that last handler and also cancels the inherited SNMP handler. Objects that are not
 * nodes are refused with a message exception.
 */
package org.cyberix.ems.web.server.command.node;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.obj.DbObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.module.pon_common.PonNodeSyncHandler;

public class ServerNodeHandler extends ObjectHandler {

    /**
     * Holds the handler of the latest node sync. It stays null until the first node sync, so a
     * cancelSync before that only logs. It is never cleared, so a later cancel interrupts a
     * handler whose sync has already finished.
     */
    private PonNodeSyncHandler currentSyncHandler = null;

    public ServerNodeHandler() {
        super("ServerNodeHandler");
    }

    @Override
    public TreeObj syncObject(TreeObj treeObj, User user, Logger log, ProcessContext ctx) throws CyberixException {
        if (treeObj == null)
            throw new MsgException("system.server.nodehandler.objnotfound");

        log.debug("User:%s. Start SYNC for %s (%s)", user, treeObj.getName(), treeObj.getType());

        if (treeObj.isNode()) {
            // The handler is stored before processAll runs, so a cancelSync made while processAll
            // is still working can reach and interrupt it.
            currentSyncHandler = new PonNodeSyncHandler(log);
            TreeObj newNode = currentSyncHandler.processAll(treeObj, user);
            log.debug("Finish. User:%s", user);
            return newNode;
        } else {
            throw new MsgException("system.server.nodehandler.nonode", treeObj.getName());
        }
    }

    @Override
    public void cancelSync() {
        LogWriter.snmp.debug("Cancel SYNC");
        if (currentSyncHandler != null) {
            currentSyncHandler.interrupt();
            // The SNMP handler is cancelled only when a sync handler exists, because this call
            // sits inside the null check above.
            if (getSnmpHandler() != null) {
                getSnmpHandler().cancelSync();
            }
        }
    }

    @Override
    public boolean isHandleAction(String actionName, SnmpObj parentSnmpObj) {
        // Reports that no action is handled, whatever the action name or parent object.
        return false;
    }

    @Override
    public TreeObj createNewObject() throws CyberixException {
        return new DbObj();
    }
}
