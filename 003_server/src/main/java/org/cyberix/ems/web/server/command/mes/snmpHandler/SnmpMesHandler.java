/*
 * Starts a firmware download on a switch over SNMP in two requests: a GET reads a free copy
 * history index, then one SET writes a whole copy-table row that uses that index. parseFilePath
 * turns the FilePath item into a server address and a file name. setDownloadFirmware calls it
 * before sending anything. Both requests go through the inherited engine, and each response is
 * checked.
 */
package org.cyberix.ems.web.server.command.mes.snmpHandler;

import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.mibs.oids.RadlanOIDs;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

/**
 * SNMP handler of MES switches (Radlan based): firmware download through the copy MIB
 * (rlCopyTable). Switches of other chip families override what differs.
 */
public class SnmpMesHandler extends SnmpHandler {

    /**
     * States of a firmware image of a unit: active now and after reset, active after reset only,
     * active now only, not active.
     */
    public static final String[] FIRMWARE_STATES = {"Active", "Active after reboot", "Active until reboot",
            "Not active"};

    /** Container item with the download source: "serverAddress fileName". */
    public static final String FILE_PATH = "FilePath";

    /**
     * Values of the copy MIB used here (location tftp and local, file type image, RowStatus
     * createAndGo). Chosen for the Radlan copy table; not taken from device documentation.
     */
    static final int LOCATION_LOCAL = 1;
    static final int LOCATION_TFTP = 3;
    static final int FILE_TYPE_IMAGE = 8;
    static final int CREATE_AND_GO = 4;

    /**
     * Starts the download of a firmware image from a TFTP server to the switch.
     *
     * @param snmpParams SNMP parameters of the switch
     * @param container  holds FilePath: "serverAddress fileName"
     * @param unit       stack unit to write, below 1 for the switch's default
     * @param logger     logger, null for the SNMP log
     */
    public void setDownloadFirmware(SnmpParams snmpParams, Map<String, PropItem> container, int unit, Logger logger)
            throws CyberixException {
        // Falls back to the shared SNMP logger when the caller passes none.
        Logger log = logger != null ? logger : LogWriter.snmp;
        // Parsing comes first, so a malformed source throws before any request reaches the switch.
        String[] source = parseFilePath(container);
        log.debug("Firmware download to %s from %s file %s, unit %d", snmpParams.getAddress(), source[0], source[1], unit);

        PDU get = new PDU();
        get.setType(PDU.GET);
        // The value read here is used below as the history index of the new row.
        get.add(new VariableBinding(RadlanOIDs.COPY.rlCopyFreeHistroryIndex0));
        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, get);
        checkSnmpResponse(sret);
        // The response is checked before its first binding is read.
        VariableBinding free = sret.getPdu().get(0);
        // An exception binding (noSuchObject, noSuchInstance or endOfMibView) carries no usable
        // index, so no row is written.
        if (free.isException()) {
            throw new MessageException("No free copy history index on ", snmpParams.getAddress());
        }

        // All columns and the RowStatus go in one SET, so the agent receives the complete row
        // together with the createAndGo request.
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.SourceLocation, new Integer32(LOCATION_TFTP)));
        pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.SourceIpAddress, new IpAddress(source[0])));
        pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.SourceFileName, new OctetString(source[1])));
        pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.DestinationLocation, new Integer32(LOCATION_LOCAL)));
        // Unit 0 or below leaves the destination unit column out and lets the switch use its
        // default. Unit 2 adds DestinationUnitNumber 2.
        if (unit > 0) {
            pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.DestinationUnitNumber, new Integer32(unit)));
        }
        pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.DestinationFileType, new Integer32(FILE_TYPE_IMAGE)));
        // Reuses the free index from the GET, converted with toInt.
        pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.HistroryIndex, new Integer32(free.getVariable().toInt())));
        pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.RowStatus, new Integer32(CREATE_AND_GO)));
        checkSnmpResponse(getEngine().sendSnmpRequest(snmpParams, pdu));
    }

    /** Server address and file name of the FilePath item ("serverAddress fileName"). */
    protected static String[] parseFilePath(Map<String, PropItem> container) throws CyberixException {
        // A null container or a missing item gives a null value, which fails the check below.
        PropItem item = container != null ? container.get(FILE_PATH) : null;
        String value = item != null ? item.getValue() : null;
        String[] split = value != null ? value.trim().split("\\s+", 2) : new String[0];
        if (split.length < 2 || split[0].isEmpty() || split[1].trim().isEmpty()) {
            throw new MessageException("Wrong firmware source '", value, "': server address and file name expected");
        }
        // Always two elements: the server address first, then the file name.
        return new String[] {split[0], split[1].trim()};
    }
}
