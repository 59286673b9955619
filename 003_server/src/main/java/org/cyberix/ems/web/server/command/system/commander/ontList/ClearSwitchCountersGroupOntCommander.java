/*
 * Resets the switch counter to zero for a list of ONTs, both in the ONT database and in the cached
 * configuration of their PON devices. handle groups the incoming ONT entries by tree object id, so
 * each PON device is handled once and in ascending id order. It then borrows one ONT database
 * connection, calls clearCounters for each device and returns the connection in finally.
 * clearCounters looks the device up in TreeContainer, writes the reset through OntStorageInsert
 * and then zeroes each matching cached ONT, found by PON MAC.
 */
package org.cyberix.ems.web.server.command.system.commander.ontList;

import java.sql.Connection;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.GroupOntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.nodeOnt.NodeOntLiteInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.db.OntStorageInsert;

/**
 * 
 * handler group command clear switch counters for list onts
 * 
 *
 */
public class ClearSwitchCountersGroupOntCommander
    extends Commander {

    /**
     * processing clear switch counters of onts
     */
    @Override
    public void handle(Command command, Response response, Logger logger)
                                                                       throws CyberixException {
        logger.debug("Start"); //$NON-NLS-1$

        GroupOntFunction function = (GroupOntFunction) command.getFunction();
        // Keys are the tree object ids of the PON devices, and each vector keeps that device's ONT
        // entries in input order. For example, entries with ids 7, 3, 7 give {3: [second], 7:
        // [first, third]}.
        TreeMap<Integer, Vector<NodeOntLiteInfo>> devSplitData = new TreeMap<Integer, Vector<NodeOntLiteInfo>>();
        for (NodeOntLiteInfo info : function.getDataObject()) {
            if (devSplitData.containsKey(info.getTreeObjId())) {
                Vector<NodeOntLiteInfo> split = devSplitData.get(info.getTreeObjId());
                if (split != null) {
                    split.add(info);
                }
            } else {
                // The first entry seen for a device creates its vector, so every vector put in the
                // map holds at least one entry.
                Vector<NodeOntLiteInfo> split = new Vector<NodeOntLiteInfo>();
                split.add(info);
                devSplitData.put(info.getTreeObjId(), split);
                LogWriter.l.debug("create ont data for : %s", info.getTreeObjId()); //$NON-NLS-1$
            }
        }
        LogWriter.l.debug("pon devices : %d", devSplitData.size()); //$NON-NLS-1$
        // No database connection is taken when the request holds no ONTs.
        if (!devSplitData.isEmpty()) {
            // One connection serves every device in the loop, and it must go back to the pool in
            // the finally block below.
            Connection conn = ConnectionsDB.getInstance().getOntConnection();
            try {
                for (Integer treeObjId : devSplitData.keySet()) {
                    LogWriter.l.debug("process pon : %s", treeObjId); //$NON-NLS-1$
                    if (devSplitData.get(treeObjId) != null && !devSplitData.get(treeObjId).isEmpty()) {
                        clearCounters(conn, treeObjId, devSplitData.get(treeObjId), LogWriter.l);
                    }
                }
            } catch (CyberixException exc) {
                // CyberixException is passed on unchanged so it is not wrapped twice. Any other
                // exception is wrapped.
                throw exc;
            } catch (Exception exce) {
                // Any other exception, such as a failed cast in clearCounters, reaches the caller
                // wrapped in a CyberixException.
                throw new CyberixException(exce);
            } finally {
                // Runs even when a device fails part way through, so a connection is returned on
                // every path. Devices handled before the failure keep their cleared counters.
                ConnectionsDB.getInstance().returnOntConnection(conn);
            }
        } else {
            LogWriter.l.debug("pon devices : is empty");
        }
        logger.debug("Finish"); //$NON-NLS-1$
    }

    /**
     * clear switch counters of onts of one pon device in storage and in cached config
     * 
     * @throws CyberixException
     */
    private void clearCounters(Connection conn, Integer id, Vector<NodeOntLiteInfo> data, Logger logger)
                                                                                                       throws CyberixException {
        logger.debug("process treeObjId = %d", id);
        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(id);
        logger.debug("find treeObj = %s", snmpObj);
        // A device id that is missing from the tree is skipped without error, and neither storage
        // nor cache is touched for it.
        if (snmpObj != null) {
            // Storage is written first, so if it throws, the cached counters of this device stay
            // unchanged.
            OntStorageInsert.clearOntSwitchCounter(conn, snmpObj.getId(), data, logger);
            for (NodeOntLiteInfo item : data) {
                // The cast requires the tree object to be a PonDeviceObj. ONTs that are absent
                // from the cached config list are skipped.
                OntCommonObj ont = ((PonDeviceObj) snmpObj).getOntFromCfgListByMAC(item.getPonMac());
                if (ont != null) {
                    ont.setSwitchCounter(0);
                }
            }
        }
    }

}
