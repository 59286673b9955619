/*
 * Drives file-copy operations on a switch through its SNMP copy table. Each set method fills one
 * SET PDU with copy-entry bindings, sends it through the engine and checks the reply. The bindings
 * carry fixed location and file-type codes plus, where needed, an address and file name.
 * Configuration upload and download read the address and file name from a PropItem map. Firmware
 * download parses them from one combined value and picks a stack or standalone layout. The two
 * read methods fetch the free history index and look up a history row by its index value to read
 * its state, byte count and error text. Save, test-trap and config download publish an alert
 * through AlertDispatcher after the reply is checked.
 */
package org.cyberix.ems.web.server.snmp.mibs.handlers;

import java.util.List;
import java.util.Map;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.mes.firmware.FirmwareHistoryInfo;
import org.cyberix.ems.web.common.module.mes.firmware.HistoryOperationState;
import org.cyberix.ems.web.common.module.mes.general.MesModuleRole;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.mibs.oids.RadlanOIDs;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

public class RadlanCopyMibSnmpHandler extends SnmpHandler {

    /**
     * Created eagerly when the class loads; with the private constructor below it is the only
     * instance getInstance hands out.
     */
    private static final RadlanCopyMibSnmpHandler ourInstance = new RadlanCopyMibSnmpHandler();

    public static RadlanCopyMibSnmpHandler getInstance() {
        return ourInstance;
    }

    private RadlanCopyMibSnmpHandler() {
    }

    /**
     * Reads the free history index scalar with one GET. The result stays 1 when no binding in the
     * reply starts with that OID, and when several do, the last one read wins.
     */
    public int getFreeHistoryIndex(SnmpParams snmpParams) throws CyberixException {
        int freeIndex = 1;
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        pdu.add(new VariableBinding(new OID(RadlanOIDs.COPY.rlCopyFreeHistroryIndex0)));
        SnmpEngine.SnmpReturn ret = getEngine().sendSnmpRequest(snmpParams, pdu);
        checkSnmpResponse(ret);
        PDU respPdu = ret.getPdu();
        for (int i = 0; i < respPdu.size(); i++) {
            VariableBinding vb = respPdu.get(i);
            if (vb.getOid().startsWith(RadlanOIDs.COPY.rlCopyFreeHistroryIndex0)) {
                freeIndex = vb.getVariable().toInt();
            }
        }
        return freeIndex;
    }

    /**
     * Finds the history row in two steps: a bulk walk of the HistoryIndex column maps the wanted
     * index value to a row instance, then one GET reads three columns of that row. Example: if the
     * walk returns HistoryIndex.7 = 3 and historyIndex is 3, the GET asks for OperationState.7,
     * BytesTransferred.7 and ErrorMessage.7.
     */
    public FirmwareHistoryInfo getFirmwareHistory(SnmpParams snmpParams, int historyIndex) throws CyberixException {
        LogWriter.snmp.debug("Started");
        List<VariableBinding> histIndex = getBulkList(snmpParams, RadlanOIDs.COPY.rlCopyHistoryEntry.HistoryIndex);
        int histIndexOid = 0;

        // Matches on the column value, not on the OID; the last sub-identifier of the matching OID
        // is the instance used below. If several rows match, the last one wins; if none does, the
        // instance stays 0 and the GET is sent for instance 0.
        for (VariableBinding vb : histIndex) {
            if (vb.getVariable().toInt() == historyIndex) {
                histIndexOid = vb.getOid().last();
            }

        }
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        pdu.add(new VariableBinding(new OID(RadlanOIDs.COPY.rlCopyHistoryEntry.OperationState).append(histIndexOid)));
        pdu.add(new VariableBinding(new OID(RadlanOIDs.COPY.rlCopyHistoryEntry.BytesTransferred).append(histIndexOid)));
        pdu.add(new VariableBinding(new OID(RadlanOIDs.COPY.rlCopyHistoryEntry.ErrorMessage).append(histIndexOid)));
        // The returned object carries the requested index value, not the row instance found above.
        FirmwareHistoryInfo historyInfo = new FirmwareHistoryInfo();
        historyInfo.setIndex(historyIndex);

        SnmpEngine.SnmpReturn ret = getEngine().sendSnmpRequest(snmpParams, pdu);
        checkSnmpResponse(ret);
        PDU respPdu = ret.getPdu();
        for (int i = 0; i < respPdu.size(); i++) {
            // An exception value such as noSuchInstance in any binding stops the read with a
            // MessageException naming that OID, so a partly filled result is not returned.
            if (respPdu.get(i).getVariable().isException()) {
                throw new MessageException("Exception while get OID ", respPdu.get(i).getOid());
            }
            OID buffer = new OID(respPdu.get(i).getOid());

            // Prefix tests tell the three columns apart because each reply OID is a column OID
            // with the instance appended; the state is looked up from the variable's string form
            // through HistoryOperationState.getByIdx.
            if (buffer.startsWith(RadlanOIDs.COPY.rlCopyHistoryEntry.OperationState)) {
                historyInfo.setOperationState(HistoryOperationState.getByIdx(respPdu.get(i).getVariable().toString()));
            }


            if (buffer.startsWith(RadlanOIDs.COPY.rlCopyHistoryEntry.BytesTransferred)) {
                historyInfo.setBytesTransferred(respPdu.get(i).getVariable().toInt());
            }


            if (buffer.startsWith(RadlanOIDs.COPY.rlCopyHistoryEntry.ErrorMessage)) {
                historyInfo.setErrorMessage(respPdu.get(i).getVariable().toString());
            }

        }

        LogWriter.snmp.debug("Finished");
        return historyInfo;
    }

    /**
     * Sends all five copy-entry bindings in a single SET, so the device receives the whole row in
     * one request; the values are the fixed codes this save uses.
     */
    public void setSaveConfigToFlash(SnmpParams snmpParams) throws CyberixException {
        LogWriter.snmp.debug("Start");
        // These settings are written into the caller's SnmpParams object and remain after the
        // method returns, so any later request made with the same object also gets this timeout
        // and no retries.
        snmpParams.setTimeOut(20000);
        snmpParams.setRetries(0);
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.SourceLocation, new Integer32(1)));
        pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.SourceFileType, new Integer32(2)));
        pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.DestinationLocation, new Integer32(1)));
        pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.DestinationFileType, new Integer32(3)));
        pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.RowStatus, new Integer32(4)));
        LogWriter.snmp.debug(() -> "PDU: " + pdu);
        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu);
        checkSnmpResponse(sret);
        // Reached only if checkSnmpResponse returns normally; a check that throws leaves no alert
        // published.
        AlertDispatcher.getInstance().publish(createMesSaveConfigTrap(snmpParams, false));
        LogWriter.snmp.debug("Finish");
    }

    /**
     * Needs "omsAddress" and "omsFilename" in container. A missing key, a null value or an address
     * that does not parse all become the same CyberixException, and the original cause is dropped.
     */
    public void setUploadConfig(SnmpParams snmpParams, Map<String, PropItem> container) throws CyberixException {
        LogWriter.snmp.debug("Started");
        IpAddress ipAddr;
        String filename;
        try {
            ipAddr = new IpAddress(container.get("omsAddress").getValue());
            filename = container.get("omsFilename").getValue();
        } catch (Exception exception) {
            throw new CyberixException("Parameters wrong or absent");
        }


        // The address and file name go on the destination side of the row, while the source side
        // gets fixed location and file-type codes. Unlike the save and download methods, no alert
        // is published after the check.
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);

        pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.DestinationIpAddress, ipAddr));
        pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.RowStatus, new Integer32(4)));
        pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.SourceLocation, new Integer32(1)));
        pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.SourceFileType, new Integer32(2)));
        pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.DestinationLocation, new Integer32(3)));
        pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.DestinationFileName, new OctetString(filename)));


        checkSnmpResponse(getEngine().sendSnmpRequest(snmpParams, pdu));
        LogWriter.snmp.debug("Finished");
    }

    /**
     * Same row shape as setSaveConfigToFlash with destination file type 10 in place of 3; it
     * publishes the same alert, with the same false flag, once the reply is checked.
     */
    public void setTestTraps(SnmpParams snmpParams) throws CyberixException {
        LogWriter.snmp.debug("Started");
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.SourceLocation, new Integer32(1)));
        pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.SourceFileType, new Integer32(2)));
        pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.DestinationLocation, new Integer32(1)));
        pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.DestinationFileType, new Integer32(10)));
        pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.RowStatus, new Integer32(4)));
        checkSnmpResponse(getEngine().sendSnmpRequest(snmpParams, pdu));
        AlertDispatcher.getInstance().publish(createMesSaveConfigTrap(snmpParams, false));
        LogWriter.snmp.debug("Finished");
    }

    /**
     * Needs "omsAddress" and "omsFilename" like setUploadConfig, with the same single
     * CyberixException for a missing key, a null value or an address that does not parse.
     */
    public void setDownloadConfig(SnmpParams snmpParams, Map<String, PropItem> container) throws CyberixException {
        LogWriter.snmp.debug("Started");
        IpAddress ipAddr;
        String filename;
        try {
            ipAddr = new IpAddress(container.get("omsAddress").getValue());
            filename = container.get("omsFilename").getValue();
        } catch (Exception exception) {
            throw new CyberixException("Parameters wrong or absent");
        }

        PDU pdu = new PDU();
        pdu.setType(PDU.SET);

        // Mirror of the upload row: the address and file name sit on the source side, and the
        // destination gets location 1 and file type 2.
        pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.SourceIpAddress, ipAddr));
        pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.RowStatus, new Integer32(4)));
        pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.SourceLocation, new Integer32(3)));
        pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.SourceFileName, new OctetString(filename)));
        pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.DestinationLocation, new Integer32(1)));
        pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.DestinationFileType, new Integer32(2)));


        checkSnmpResponse(getEngine().sendSnmpRequest(snmpParams, pdu));
        AlertDispatcher.getInstance().publish(createMesSaveConfigTrap(snmpParams, false));
        LogWriter.snmp.debug("Finished");
    }


    /**
     * Needs "FilePath" and "Unit" in container. Any failure while reading them, including a
     * missing key, becomes a SystemErrorException wrapping the cause.
     */
    public void setDownloadFirmware(SnmpParams snmpParams, Map<String, PropItem> container, int historyIndex, MesModuleRole workmode) throws CyberixException {
        LogWriter.snmp.debug("Started");
        String unit;
        IpAddress ipAddr;
        String filename;
        try {
            String path = container.get("FilePath").getValue();
            unit = container.get("Unit").getValue();
            // FilePath holds an address and a file name separated by a single space: a value "A F"
            // yields address A and file name F. Tokens after the second are ignored, and a path
            // with no space fails on split[1].
            String[] split = path.split(" ");
            ipAddr = new IpAddress(split[0]);
            filename = split[1];
        } catch (Exception e) {
            throw new SystemErrorException(e, Msg.getMessage("system.mes.handler.snmpprocserror"), e);
        }

        int unitInt;
        // The unit is parsed in both modes, so a non-numeric unit fails even for a standalone
        // device, where the number is never sent.
        try {
            unitInt = Integer.parseInt(unit);
        } catch (Exception ie) {
            throw new CyberixException(Msg.getMessage("system.mes.handler.cantgetunitnmbr"));
        }

        // Every role other than standalone is treated as stacked.
        boolean inStack = workmode != MesModuleRole.standalone;
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);

        // The stack layout adds a destination unit number, file type 8 on both sides and the fixed
        // destination file name "image", with destination location 2. The standalone layout uses
        // destination location 1 and sends no unit.
        if (inStack) {
            pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.SourceLocation, new Integer32(3)));
            pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.SourceIpAddress, ipAddr));
            pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.SourceFileName, new OctetString(filename)));
            pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.SourceFileType, new Integer32(8)));
            pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.DestinationLocation, new Integer32(2)));
            pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.DestinationUnitNumber, new Integer32(unitInt)));
            pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.DestinationFileType, new Integer32(8)));
            pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.DestinationFileName, new OctetString("image")));
            pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.RowStatus, new Integer32(4)));
        } else {
            pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.SourceLocation, new Integer32(3)));
            pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.SourceIpAddress, ipAddr));
            pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.SourceFileName, new OctetString(filename)));
            pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.DestinationLocation, new Integer32(1)));
            pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.DestinationFileType, new Integer32(8)));
            pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.RowStatus, new Integer32(4)));
        }
        // Zero or a negative index leaves the HistroryIndex binding out of the PDU; a positive one
        // is sent as is.
        if (historyIndex > 0) {
            pdu.add(new VariableBinding(RadlanOIDs.COPY.rlCopyEntry.HistroryIndex, new Integer32(historyIndex)));
        }
        checkSnmpResponse(getEngine().sendSnmpRequest(snmpParams, pdu));
        LogWriter.snmp.debug("Finished");
    }

}
