/*
 * Reads and edits a device's trap receivers through the flexible notifications table, which holds
 * one row per receiver with type, address, port and row status columns. getSnmpTraps walks the
 * table and turns each row into a VoipCommonTrapsInfo. setSnmpTrap and deleteSnmpTrap each write a
 * single row with one SET. isValidSnmpTrapsSetting compares the rows it reads with the server's
 * own addresses. When setSnmpTrap must pick a free index it reads the table first; when it is
 * given an index it deletes that row before creating it again.
 */
package org.cyberix.ems.web.server.command.system;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.voipCommon.VoipCommonTrapsInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.data.NetInfo;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.system.NotificationOIDs;
import org.cyberix.ems.web.server.tools.NetInfoGetter;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * Trap receivers of a device in its flexible notifications table (type, address, port, row
 * status; NotificationOIDs).
 */
public class SnmpCyberixNotificationHandler extends SnmpHandler {

    /** RowStatus values. */
    private static final int CREATE_AND_GO = 4;
    /**
     * DESTROY is written to a row's status column to remove the row; CREATE_AND_GO creates a row
     * and makes it active in the same SET.
     */
    private static final int DESTROY = 6;

    /** Receivers of the table. */
    public List<VoipCommonTrapsInfo> getSnmpTraps(SnmpParams params, Logger logger) throws CyberixException {
        List<OID> columns = Arrays.asList(NotificationOIDs.flexibleNotificationsIpAddress,
                NotificationOIDs.flexibleNotificationsPort);
        List<VoipCommonTrapsInfo> result = new ArrayList<>();
        // This is the length of the type column OID, so the sub-identifier at this position in any
        // cell OID is the row index; sibling columns of one table share the same prefix length.
        int base = NotificationOIDs.flexibleNotificationsType.size();
        for (List<VariableBinding> row : getTable(params, NotificationOIDs.flexibleNotificationsType, columns)) {
            VoipCommonTrapsInfo info = new VoipCommonTrapsInfo();
            for (VariableBinding vb : row) {
                // Missing cells are skipped, so a receiver whose row lacks a column keeps that
                // field's default value; a row with no readable cell still adds an entry.
                if (vb == null || vb.getVariable() == null) {
                    continue;
                }
                // The index is set from every cell, but all cells of one row carry the same index,
                // so repeating it changes nothing.
                info.setIndex(vb.getOid().get(base));
                if (vb.getOid().startsWith(NotificationOIDs.flexibleNotificationsType)) {
                    info.setTrapType(vb.getVariable().toString());
                } else if (vb.getOid().startsWith(NotificationOIDs.flexibleNotificationsIpAddress)) {
                    info.setIpAddress(vb.getVariable().toString());
                } else if (vb.getOid().startsWith(NotificationOIDs.flexibleNotificationsPort)) {
                    info.setPort(vb.getVariable().toInt());
                }
            }
            result.add(info);
        }
        logger.debug("Trap receivers: %s", result);
        return result;
    }

    /** Creates (index 0: the next free one) or replaces a receiver. */
    public void setSnmpTrap(SnmpParams params, EmsSessionType session, VoipCommonTrapsInfo info, Logger logger)
            throws CyberixException {
        int index = info.getIndex();
        // An index of 0 or less asks for a new row at one past the highest index in use, and at
        // least 1; for example, rows 1 and 3 give 4, and an empty table gives 1.
        if (index <= 0) {
            index = 1;
            for (VoipCommonTrapsInfo t : getSnmpTraps(params, logger)) {
                index = Math.max(index, t.getIndex() + 1);
            }
        } else {
            // A given index is deleted first, so the CREATE_AND_GO below creates the row again
            // instead of meeting a row that already exists, which RowStatus does not allow.
            deleteSnmpTrap(params, session, info, logger);
        }
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        // All four columns go in one SET, so the row is created with its values at once; the trap
        // type must be decimal text, with spaces allowed around it, or parseInt throws.
        pdu.add(new VariableBinding(new OID(NotificationOIDs.flexibleNotificationsType).append(index),
                new Integer32(Integer.parseInt(info.getTrapType().trim()))));
        pdu.add(new VariableBinding(new OID(NotificationOIDs.flexibleNotificationsIpAddress).append(index),
                new IpAddress(info.getIpAddress())));
        pdu.add(new VariableBinding(new OID(NotificationOIDs.flexibleNotificationsPort).append(index), new Integer32(info.getPort())));
        pdu.add(new VariableBinding(new OID(NotificationOIDs.flexibleNotificationsRowStatus).append(index),
                new Integer32(CREATE_AND_GO)));
        checkSnmpResponse(getEngine().sendSnmpRequest(params, pdu, session));
    }

    /** Deletes a receiver. */
    public void deleteSnmpTrap(SnmpParams params, EmsSessionType session, VoipCommonTrapsInfo info, Logger logger)
            throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        pdu.add(new VariableBinding(new OID(NotificationOIDs.flexibleNotificationsRowStatus).append(info.getIndex()),
                new Integer32(DESTROY)));
        checkSnmpResponse(getEngine().sendSnmpRequest(params, pdu, session));
        logger.debug("Trap receiver %d deleted", info.getIndex());
    }

    /** True when one of the device's receivers is an address of this server. */
    public Boolean isValidSnmpTrapsSetting(SnmpObj snmpObj, Logger logger) throws CyberixException {
        Collection<String> own = new ArrayList<>();
        // These are the addresses of this server's interfaces, compared as exact strings with the
        // receivers' address texts.
        for (NetInfo n : NetInfoGetter.getInfo()) {
            own.add(n.getIp());
        }
        for (VoipCommonTrapsInfo t : getSnmpTraps(snmpObj.getSnmpParams(), logger)) {
            if (own.contains(t.getIpAddress())) {
                // The first receiver that points at this server is enough; a device with no rows
                // gives FALSE.
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }
}
