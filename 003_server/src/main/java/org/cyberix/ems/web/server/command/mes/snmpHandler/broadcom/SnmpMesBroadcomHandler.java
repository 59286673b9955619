/*
 * Starts a firmware download on a switch and reads back its state, all through the FastPath
 * download group. The download needs two SNMP SETs in order: one SET writes the TFTP source, path,
 * file name and image type, and a second SET writes the start flag. Both requests go through the
 * engine and the response check inherited from SnmpMesHandler. The status is read with a single
 * GET of the status column and mapped to BroadcomFirmwareDownloadStatus.
 */
package org.cyberix.ems.web.server.command.mes.snmpHandler.broadcom;

import java.net.InetAddress;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.module.mes.firmware.BroadcomFirmwareDownloadStatus;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.mes.snmpHandler.SnmpMesHandler;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.mibs.oids.FastPathOids;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

/**
 * SNMP handler of MES switches on Broadcom chips: firmware download through the FastPath
 * transfer group (FastPathOids ... TransferConfig.Download).
 */
public class SnmpMesBroadcomHandler extends SnmpMesHandler {

    /**
     * Values written to the download group: mode tftp, data type code (firmware image), address
     * type ipv4, start. Chosen for the FastPath transfer group; not taken from device
     * documentation.
     */
    static final int MODE_TFTP = 1;
    static final int DATA_TYPE_CODE = 2;
    static final int ADDRESS_TYPE_IPV4 = 1;
    static final int START = 1;

    /** Starts the download of the image from the TFTP server in FilePath; the unit is not used. */
    @Override
    public void setDownloadFirmware(SnmpParams snmpParams, Map<String, PropItem> container, int unit, Logger logger)
            throws CyberixException {
        // A null logger falls back to the shared SNMP log, so callers may pass null.
        Logger log = logger != null ? logger : LogWriter.snmp;
        // parseFilePath gives the TFTP server at index 0 and the file on that server at index 1.
        String[] source = parseFilePath(container);
        byte[] address;
        try {
            // Resolves a host name or a literal address to raw bytes, which are sent as the server
            // address. Any resolution failure becomes a MessageException naming the server.
            address = InetAddress.getByName(source[0]).getAddress();
        } catch (Exception e) {
            throw new MessageException(e, "Wrong TFTP server address '", source[0], "'");
        }
        String file = source[1];
        // The file is split at the last slash. "fw/img.bin" gives path "fw" and name "img.bin".
        // "/img.bin" has its slash at 0, so the path is empty and the name is "img.bin". "img.bin"
        // has no slash (-1), so the path is empty and the whole string is the name.
        int slash = file.lastIndexOf('/');
        String path = slash > 0 ? file.substring(0, slash) : "";
        String name = slash >= 0 ? file.substring(slash + 1) : file;
        log.debug("Firmware download to %s from %s path '%s' file '%s'", snmpParams.getAddress(), source[0], path, name);

        // The parameters go in one SET before the start. If checkSnmpResponse throws on this first
        // response, the start SET is never sent.
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        pdu.add(new VariableBinding(FastPathOids.Switching.Config.TransferConfig.Download.MODE, new Integer32(MODE_TFTP)));
        pdu.add(new VariableBinding(FastPathOids.Switching.Config.TransferConfig.Download.SERVER_ADDRESS_TYPE,
                new Integer32(ADDRESS_TYPE_IPV4)));
        pdu.add(new VariableBinding(FastPathOids.Switching.Config.TransferConfig.Download.SERVER_ADDRESS,
                new OctetString(address)));
        pdu.add(new VariableBinding(FastPathOids.Switching.Config.TransferConfig.Download.PATH, new OctetString(path)));
        pdu.add(new VariableBinding(FastPathOids.Switching.Config.TransferConfig.Download.FILENAME, new OctetString(name)));
        pdu.add(new VariableBinding(FastPathOids.Switching.Config.TransferConfig.Download.DATA_TYPE,
                new Integer32(DATA_TYPE_CODE)));
        checkSnmpResponse(getEngine().sendSnmpRequest(snmpParams, pdu));

        // A fresh PDU carries only the start flag, so the parameters are not written a second
        // time.
        pdu = new PDU();
        pdu.setType(PDU.SET);
        pdu.add(new VariableBinding(FastPathOids.Switching.Config.TransferConfig.Download.START, new Integer32(START)));
        checkSnmpResponse(getEngine().sendSnmpRequest(snmpParams, pdu));
    }

    /** State of the last download; null when the switch does not report it. */
    public BroadcomFirmwareDownloadStatus getFirmwareHistory(SnmpParams snmpParams) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        pdu.add(new VariableBinding(FastPathOids.Switching.Config.TransferConfig.Download.STATUS));
        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu);
        checkSnmpResponse(sret);
        // Returns null, not an exception, when the response has no binding or the binding is a
        // noSuchObject/noSuchInstance-type exception.
        VariableBinding vb = sret.getPdu().size() > 0 ? sret.getPdu().get(0) : null;
        if (vb == null || vb.isException() || vb.getVariable() == null) {
            return null;
        }
        return BroadcomFirmwareDownloadStatus.getByNumber(vb.getVariable().toInt());
    }
}
