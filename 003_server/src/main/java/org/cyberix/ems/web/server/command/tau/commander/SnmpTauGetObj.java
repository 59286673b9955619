/*
 * Adds TAU-specific reads to the generic SnmpHandler sync of a device. getFirmwareRevision prefers
 * the TAU firmware scalar and falls back to the generic read. syncGeneral runs the generic sync
 * first and then stores the normalised MAC address. syncPorts walks the port state column and
 * compares the row count with the model's maximum, which it gets from the TauHandler chosen by the
 * object's subtype; it only logs and changes nothing on the object.
 */
package org.cyberix.ems.web.server.command.tau.commander;

import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.command.tau.handler.TauHandler;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.SnmpMacAddress;
import org.cyberix.ems.web.server.snmp.tau.OidsTau;
import org.snmp4j.smi.VariableBinding;

/**
 * SNMP protocol handler of TAU objects: sync of the general data and of the ports.
 */
public class SnmpTauGetObj extends SnmpHandler {
    private TauHandler tauHandler;

    public SnmpTauGetObj(TauHandler tauHandler) {
        this.tauHandler = tauHandler;
    }

    /** Firmware version of the TAU (fxsGeneral FirmwareVersion), else the generic revision. */
    @Override
    public String getFirmwareRevision(SnmpObj snmpObj, Logger logger, EmsSessionType session)
            throws CyberixException {
        String rev = getScalar(snmpObj.getSnmpParams(), OidsTau.fxsGeneral.get("FirmwareVersion"));
        // A missing or empty TAU value falls back to the generic revision, so a device that does
        // not answer this OID still reports one.
        if (rev == null || rev.isEmpty()) {
            rev = super.getFirmwareRevision(snmpObj, logger, session);
        }
        return rev;
    }

    /**
     * Reads firmware version and uptime (see SnmpHandler), system name and the MAC address of the
     * device (OidsTau.macAddress) into the object.
     */
    @Override
    public void syncGeneral(SnmpObj snmpObj, Logger logger, ProcessContext context) throws CyberixException {
        // The generic sync runs first, and the TAU reads below only add to what it has set.
        super.syncGeneral(snmpObj, logger, context);
        SnmpParams params = snmpObj.getSnmpParams();
        // The system name is only logged and is never stored on the object.
        String sysName = getScalar(params, OidsTau.fxsGeneral.get("SystemName"));
        logger.info("Sync of %s: name %s, firmware %s", snmpObj.getName(), sysName, snmpObj.getRealVersion());
        String mac = getScalar(params, OidsTau.macAddress);
        // The raw value is normalised by correctSNMPMac before it is stored; when nothing is read,
        // the object's current MAC stays unchanged and only a warning is logged.
        if (mac != null && !mac.isEmpty()) {
            snmpObj.setMacAddress(SnmpMacAddress.correctSNMPMac(mac));
        } else {
            logger.warn("MAC address of %s not read", snmpObj.getName());
        }
    }

    /** Walks the port monitoring table and logs the ports that the device reports. */
    public void syncPorts(TreeObj obj, Logger logger) throws CyberixException {
        if (!(obj instanceof SnmpObj)) {
            // A tree object that is not an SNMP device is ignored without an error.
            return;
        }
        List<VariableBinding> ports = getBulkList(((SnmpObj) obj).getSnmpParams(),
                OidsTau.fxsPortsMonitoringTable.get("fxsPortState"));
        int maxPorts = tauHandler.getHandler(obj.getSubtype()).getMaxPortSize();
        logger.info("Sync of %s: %d ports of %d", obj.getName(), ports.size(), maxPorts);
        // A longer table only produces a warning, and the loop below still logs every row. For
        // example, 10 rows on an 8-port model log "10 ports of 8" followed by the warning.
        if (ports.size() > maxPorts) {
            logger.warn("%s reports more ports (%d) than its model has (%d)", obj.getName(), ports.size(), maxPorts);
        }
        for (VariableBinding vb : ports) {
            // The last sub-identifier of a cell's OID is its row index, which is logged as the
            // port number.
            logger.debug("Port %s state %s", vb.getOid().last(), vb.getVariable());
        }
    }
}
