/*
 * Builds a device's firmware image list from two SNMP tables and reads its running firmware
 * version. getFirmwareImages first turns each image-info row into two FirmwareTableInfo objects,
 * one per image slot. It adds both to the result and indexes them by stack unit. A second pass
 * over the active-software table then finds those objects by unit and sets their after-reset file
 * and status in place. getFirmwareRevision makes one GET of the first unit's active file and both
 * image versions and returns the version of the active image.
 */
package org.cyberix.ems.web.server.snmp.mibs.handlers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.mes.firmware.FirmwareTableInfo;
import org.cyberix.ems.web.common.module.mes.firmware.ImageIdType;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.mes.snmpHandler.SnmpMesHandler;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.mibs.oids.RadlanOIDs;
import org.snmp4j.PDU;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

public class RadlanDeviceParamsMibHandler extends SnmpHandler {

    /**
     * Created eagerly when the class loads; with the private constructor it is the only instance
     * getInstance returns.
     */
    private static final RadlanDeviceParamsMibHandler ourInstance = new RadlanDeviceParamsMibHandler();

    public static RadlanDeviceParamsMibHandler getInstance() {
        return ourInstance;
    }

    private RadlanDeviceParamsMibHandler() {
    }

    public List<FirmwareTableInfo> getFirmwareImages(SnmpParams snmpParams) throws CyberixException {
        LogWriter.snmp.debug(() -> "Start. snmpParams = " + snmpParams);
        List<FirmwareTableInfo> result = new ArrayList<>();
        // Keyed by stack unit so the second pass can reach objects already in result. A later row
        // with the same unit replaces the map entry, so the second pass never updates the earlier
        // pair left in the list.
        Map<Integer, FirmwareTableInfo> image1Map = new TreeMap<>();
        Map<Integer, FirmwareTableInfo> image2Map = new TreeMap<>();
        for (List<VariableBinding> row : getTable(snmpParams, RadlanOIDs.rndDeviceParams.rndImageInfoEntry.StackUnitNumber.getOid(),
                RadlanOIDs.rndDeviceParams.rndImageInfoEntry.getOids())) {
            FirmwareTableInfo image1 = new FirmwareTableInfo();
            FirmwareTableInfo image2 = new FirmwareTableInfo();
            // Columns absent from the row or holding null are skipped, so their parts stay empty
            // strings.
            String version1 = "", version2 = "", date1 = "", date2 = "", time1 = "", time2 = "";
            for (VariableBinding column : row) {
                if (column != null && column.getVariable() != null) {
                    OID oid = column.getOid();
                    Variable variable = column.getVariable();
                    LogWriter.snmp.debug(() -> "oid string=" + oid.toString());
                    // Prefix tests identify the column, since each OID is a column OID followed by
                    // the row instance; the unit number is copied to both images of the row.
                    if (oid.startsWith(RadlanOIDs.rndDeviceParams.rndImageInfoEntry.StackUnitNumber.getOid())) {
                        image1.setStackUnit(variable.toInt());
                        image2.setStackUnit(image1.getStackUnit());
                    } else if (oid.startsWith(RadlanOIDs.rndDeviceParams.rndImageInfoEntry._1Version.getOid())) {
                        version1 = variable.toString();
                    } else if (oid.startsWith(RadlanOIDs.rndDeviceParams.rndImageInfoEntry._2Version.getOid())) {
                        version2 = variable.toString();
                    } else if (oid.startsWith(RadlanOIDs.rndDeviceParams.rndImageInfoEntry._1Date.getOid())) {
                        date1 = variable.toString().trim();
                    } else if (oid.startsWith(RadlanOIDs.rndDeviceParams.rndImageInfoEntry._2Date.getOid())) {
                        date2 = variable.toString().trim();
                    } else if (oid.startsWith(RadlanOIDs.rndDeviceParams.rndImageInfoEntry._1Time.getOid())) {
                        time1 = variable.toString().trim();
                    } else if (oid.startsWith(RadlanOIDs.rndDeviceParams.rndImageInfoEntry._2Time.getOid())) {
                        time2 = variable.toString().trim();
                    }
                }

            }
            image1.setImageNumb(1);
            // The version text is built from version, " (", date, " ", time and ")": version
            // "2.1", date "d" and time "t" give "2.1 (d t)".
            image1.setVersion(Convert.concatObj(version1, " (", date1, " ", time1, ")"));
            image2.setVersion(Convert.concatObj(version2, " (", date2, " ", time2, ")"));
            image2.setImageNumb(2);
            // The result keeps table order, with image 1 before image 2 for each unit.
            image1Map.put(image1.getStackUnit(), image1);
            result.add(image1);
            image2Map.put(image2.getStackUnit(), image2);
            result.add(image2);
            LogWriter.snmp.debug("vector oid = " + image1);
            LogWriter.snmp.debug("vector oid = " + image2);
        }

        for (List<VariableBinding> lecv : getTable(snmpParams, RadlanOIDs.rndDeviceParams.rndActiveSoftwareFile.UnitNumber.getOid(),
                RadlanOIDs.rndDeviceParams.rndActiveSoftwareFile.getOids())) {
            // Missing columns default to unit 1 and to active file 1, both now and after reset.
            int unitNmbr = 1;
            int soft = 1, softAfterReset = 1;
            for (VariableBinding llect : lecv) {
                if (llect != null && llect.getVariable() != null) {
                    OID oid = llect.getOid();
                    Variable variable = llect.getVariable();
                    LogWriter.snmp.debug("oid string=" + oid.toString());
                    if (oid.startsWith(RadlanOIDs.rndDeviceParams.rndActiveSoftwareFile.UnitNumber.getOid())) {
                        unitNmbr = variable.toInt();
                    } else if (oid.startsWith(RadlanOIDs.rndDeviceParams.rndActiveSoftwareFile.ActiveSoftwareFile.getOid())) {
                        soft = variable.toInt();
                    } else if (oid.startsWith(RadlanOIDs.rndDeviceParams.rndActiveSoftwareFile.ActiveSoftwareFileAfterReset.getOid())) {
                        softAfterReset = variable.toInt();
                    }
                }

            }
            FirmwareTableInfo
                  image1 = image1Map.get(unitNmbr),
                  image2 = image2Map.get(unitNmbr);
            // Units with no image-info row are skipped, so this table never adds entries to the
            // result.
            if (image1 == null || image2 == null) {
                continue;
            }
            // Both images of a unit get the same after-reset file.
            image1.setFileAfterReset(ImageIdType.getByNumber(softAfterReset));
            image2.setFileAfterReset(ImageIdType.getByNumber(softAfterReset));
            // Each image's status index is 0 when it is active now and after reset, 2 when active
            // only now, 1 when active only after reset, and 3 otherwise. Example: soft 1 and
            // softAfterReset 2 give image 1 FIRMWARE_STATES[2] and image 2 FIRMWARE_STATES[1].
            if (soft == 1 && softAfterReset == 1) {
                image1.setStatus(SnmpMesHandler.FIRMWARE_STATES[0]);
            } else if (soft == 1) {
                image1.setStatus(SnmpMesHandler.FIRMWARE_STATES[2]);
            } else if (softAfterReset == 1) {
                image1.setStatus(SnmpMesHandler.FIRMWARE_STATES[1]);
            } else {
                image1.setStatus(SnmpMesHandler.FIRMWARE_STATES[3]);
            }
            if (soft == 2 && softAfterReset == 2) {
                image2.setStatus(SnmpMesHandler.FIRMWARE_STATES[0]);
            } else if (soft == 2) {
                image2.setStatus(SnmpMesHandler.FIRMWARE_STATES[2]);
            } else if (softAfterReset == 2) {
                image2.setStatus(SnmpMesHandler.FIRMWARE_STATES[1]);
            } else {
                image2.setStatus(SnmpMesHandler.FIRMWARE_STATES[3]);
            }
        }

        LogWriter.snmp.debug("Finish");
        return result;
    }

    /**
     * Matches OIDs by exact equality rather than prefix, because the reply carries the requested
     * scalar OIDs. Any failure while reading the values is wrapped in a CyberixException.
     * activeSoftware starts at 0, so any value other than 1, including a reply without that
     * binding, returns the image 2 version. That version is null when its binding is absent.
     */
    @Override
    public String getFirmwareRevision(SnmpObj snmpObj, Logger logger, EmsSessionType session) throws CyberixException {
        String[] versions = new String[2];
        int activeSoftware = 0;
        LogWriter.snmp.debug("Started");
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        pdu.add(new VariableBinding(RadlanOIDs.rndDeviceParams.ActiveSoftwareFileFirstUnit));
        pdu.add(new VariableBinding(RadlanOIDs.rndDeviceParams.rndImage1Version));
        pdu.add(new VariableBinding(RadlanOIDs.rndDeviceParams.rndImage2Version));
        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpObj.getSnmpParams(), pdu, session);
        checkSnmpResponse(sret);
        PDU respPdu = sret.getPdu();
        try {
            for (VariableBinding vb : respPdu.toArray()) {
                if (vb.getOid().equals(RadlanOIDs.rndDeviceParams.ActiveSoftwareFileFirstUnit)) {
                    activeSoftware = vb.getVariable().toInt();
                } else if (vb.getOid().equals(RadlanOIDs.rndDeviceParams.rndImage1Version)) {
                    versions[0] = vb.getVariable().toString();
                } else if (vb.getOid().equals(RadlanOIDs.rndDeviceParams.rndImage2Version)) {
                    versions[1] = vb.getVariable().toString();
                }
            }
        } catch (Exception exception) {
            throw new CyberixException("Unable to determine firmware revision", exception);
        }
        LogWriter.snmp.debug("Finished");
        return activeSoftware == 1 ? versions[0] : versions[1];
    }
}
