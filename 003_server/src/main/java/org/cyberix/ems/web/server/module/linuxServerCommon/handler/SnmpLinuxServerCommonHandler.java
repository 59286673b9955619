/*
 * Reads the SNMP system group of a Linux server with one GET request and turns selected answers
 * into property items. The request carries every OID in the shared sysMib table. Each returned
 * binding is mapped back to its table name by OID. Bindings with no name, or with a noSuchObject
 * or noSuchInstance value, are skipped.
 */
package org.cyberix.ems.web.server.module.linuxServerCommon.handler;

import java.util.Map;
import java.util.TreeMap;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.linuxServerCommon.LSCommonOids;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.SnmpOids;
import org.snmp4j.PDU;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

public class SnmpLinuxServerCommonHandler extends SnmpHandler {

    /**
     * Returns properties keyed by sysMib name in sorted order. A failed request or a
     * non-CyberixException is thrown as SystemErrorException.
     */
    public Map<String, PropItem> getSystemMib(SnmpParams requestInfo) throws CyberixException {
        LogWriter.snmp.debug("Start");
        LogWriter.snmp.debug("snmpParams = ", requestInfo);
        String mapKey = null;

        Map<String, PropItem> generalProps = new TreeMap<String, PropItem>();

        try {

            PDU pdu = new PDU();
            pdu.setType(PDU.GET);

            // The responses are matched back by OID rather than by position, so the order of the
            // table's values does not affect the result.
            for (OID oids : LSCommonOids.sysMib.values()) {
                pdu.add(new VariableBinding(oids));
            }

            SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(requestInfo, pdu);
            checkSnmpResponse(sret);
            LogWriter.snmp.debug("get SNMP sret = ", sret);

            PDU respPdu = sret.getPdu();

            for (int i = 0; i < respPdu.size(); i++) {
                VariableBinding vb = respPdu.get(i);
                String oid = null;

                try {
                    oid = vb.getOid().toString();
                    // A null name means the returned OID is not in sysMib. The binding is then
                    // logged as a warning and left out.
                    mapKey = SnmpOids.findName(LSCommonOids.sysMib, vb.getOid());

                    if (mapKey == null) {
                        LogWriter.snmp.warn("Unable to process OID ", vb.getOid().toString());
                        continue;
                    }
                    // Agents answer an OID they lack with these exception values. Skipping them
                    // keeps absent fields out of the map instead of storing that text as a value.
                    if (vb.getVariable().toString().equals("noSuchObject")
                            || vb.getVariable().toString().equals("noSuchInstance")){continue;}
                    // Names ending in sysDescr, sysContact, sysName, sysLocation or sysObjectID
                    // are kept. Of the other names, only those ending in sysUpTime,
                    // sysORLastChange or sysServices are kept, and any other sysMib name is
                    // dropped without a log entry.
                    if (!mapKey.endsWith("sysDescr") && !mapKey.endsWith("sysContact")
                            && !mapKey.endsWith("sysName") && !mapKey.endsWith("sysLocation")
                            && !mapKey.endsWith("sysObjectID")) {
                        // Both kept branches build the same item from the variable's text form.
                        // For sysUpTime this is the formatted TimeTicks string rather than a raw
                        // tick count.
                        if (mapKey.endsWith("sysUpTime") || mapKey.endsWith("sysORLastChange")) {
                            generalProps
                                    .put(mapKey,
                                            new PropItem(mapKey, "", SnmpOids.getPropType(vb), vb.getVariable().toString(), oid));
                        }
                        else if (mapKey.endsWith("sysServices")) {
                            generalProps
                                    .put(mapKey,
                                            new PropItem(mapKey, "", SnmpOids.getPropType(vb), vb.getVariable().toString(), oid));
                        }
                    } else {
                        generalProps
                                .put(mapKey, new PropItem(mapKey, "", SnmpOids.getPropType(vb), vb.getVariable().toString(), oid));

                    }
                } catch (Exception e) {
                    // A failure on one binding is logged and skipped, so the remaining bindings
                    // still reach the map.
                    LogWriter.snmp.error(Convert.concatObj("Unable to process VB : ",
                                    vb.getOid(), " = ", vb.getVariable().toString()), e);
                }
            }

            LogWriter.snmp.debug("Finish");
            return generalProps;

        } catch (CyberixException ee) {
            // Exceptions already of the application's type pass through unchanged; any other
            // exception is wrapped below.
            throw ee;
        } catch (Exception ex) {
            LogWriter.snmp.error("System error for handle 'PP4x.getGeneral'", ex);
            throw new SystemErrorException(ex, SystemLanguageLabel.SNMP_GENERAL_ERROR.getName(), " 'GET_GENERAL' :\n", ex);
        }
    }

}
