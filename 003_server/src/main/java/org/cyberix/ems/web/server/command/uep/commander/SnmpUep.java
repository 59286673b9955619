/*
 * Extends the generic SNMP handler with UEP device requests built directly from snmp4j PDUs. There
 * are two general-info readers. One sends a separate GET for each OID in UepOids.uepGeneral and
 * trims the text of some answers. The other sends all monitoring OIDs in one GET and stores the
 * raw text. Two writers send SET requests: one for a firmware update command string and one for
 * battery training values. Every request goes through getEngine().sendSnmpRequest and is passed to
 * checkSnmpResponse before its reply is read.
 */
package org.cyberix.ems.web.server.command.uep.commander;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.IntStream;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.uep.UepDevType;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.SnmpOids;
import org.cyberix.ems.web.server.snmp.uep.Uep3Oids;
import org.cyberix.ems.web.server.snmp.uep.UepOids;
import org.snmp4j.PDU;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 *
 * FIXME: Полный рефакторинг (не конвертировать, сделать модели)
 */
public class SnmpUep extends SnmpHandler {

    /**
     * The device's firmware text is returned without its label, e.g. "Firmware version: abc"
     * becomes "abc". replace removes every occurrence of the label, not only a leading one.
     */
    @Override
    public String getFirmwareRevision(SnmpObj snmpObj, Logger logger, EmsSessionType session) throws CyberixException {
        final String original = super.getFirmwareRevision(snmpObj, logger, session);

        return original.replace("Firmware version: ", "");
    }

    /**
     * Reads the general parameters one OID per request, returning a fresh sorted map keyed by
     * parameter name. Entries already in paramsContainer are not kept in the result.
     */
    public Map<String, PropItem> getGeneral(SnmpParams snmpParams, Map<String, PropItem> paramsContainer) throws CyberixException {

        LogWriter.snmp.debug("Start: = = = = GET_GENERAL = = = =");
        LogWriter.snmp.debug("Start: snmpParams = %s", snmpParams);
        LogWriter.snmp.debug("Start: container = %s", paramsContainer);
        String mapKeyOid = null;
        String mapKeyAnswer = null;

        try {
            PDU pdu = new PDU();
            pdu.setType(PDU.GET);
            pdu.setNonRepeaters(0);
            // The map is copied from the argument, if any, and then cleared below, so the returned
            // map holds only the answers read in this call.
            TreeMap<String, PropItem> container;
            if (paramsContainer == null) {
                container = new TreeMap<>();
            } else {
                container = new TreeMap<>(paramsContainer);
            }
            LogWriter.snmp.debug("Going to call sendSnmpRequest: PACKET = ", pdu.toString());

            container.clear();
            mapKeyOid = UepOids.uepGeneral.firstKey();
            // Walks the uepGeneral keys in ascending order. The next key is fetched before
            // sending, so after the request for the last key mapKeyOid becomes null and the loop
            // ends.
            do {
                // The PDU is reused, so it is cleared to carry exactly one binding per request.
                pdu.clear();
                pdu.add(new VariableBinding(UepOids.uepGeneral.get(mapKeyOid)));
                mapKeyOid = UepOids.uepGeneral.higherKey(mapKeyOid);
                SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu);
                checkSnmpResponse(sret); // handle bad response
                LogWriter.snmp.debug("get SNMP sret = %s", sret);

                PDU respPdu = sret.getPdu();
                // An empty reply just skips that parameter; the loop continues with the next OID.
                if (respPdu.size() != 0) {
                    VariableBinding vb = respPdu.get(0);
                    try {
                        String oid = vb.getOid().toString();
                        // The reply OID is mapped back to its name in uepGeneral. When no name
                        // matches, the binding is logged and left out of the result.
                        mapKeyAnswer = SnmpOids.findName(UepOids.uepGeneral, vb.getOid());
                        if (mapKeyAnswer == null) {
                            LogWriter.snmp.warn("Unable to process OID ", vb.getOid().toString());
                        } else {
                            // The suffix checks use endsWith, so "uepDV" does not catch
                            // "uepDVcell". For these parameters a fixed number of leading
                            // characters is dropped and only the first space-separated word is
                            // kept, e.g. for uepVset, if the text after the first 26 characters is
                            // "12 abc", then "12" is stored.
                            if (mapKeyAnswer.endsWith("uepDevType")) {
                                // The device type keeps all text after the first 14 characters and
                                // stores the result of UepDevType.fromIntStr, not the raw string.
                                String valueText = vb.getVariable().toString().substring(14);
                                container.put(mapKeyAnswer, new PropItem(mapKeyAnswer,
                                        "",
                                        SnmpOids.getPropType(vb),
                                        UepDevType.fromIntStr(valueText),
                                        oid));
                            } 
                            else if (mapKeyAnswer.endsWith("uepVset")) {
                                String valueText = vb.getVariable().toString().substring(26);
                                String[] result = valueText.split(" ");
                                container.put(mapKeyAnswer, new PropItem(mapKeyAnswer,
                                        "",
                                        SnmpOids.getPropType(vb),
                                        result[0],
                                        oid));
                            } 
                            else if (mapKeyAnswer.endsWith("uepIset")) {
                                String valueText = vb.getVariable().toString().substring(28);
                                String[] result = valueText.split(" ");
                                container.put(mapKeyAnswer, new PropItem(mapKeyAnswer,
                                        "",
                                        SnmpOids.getPropType(vb),
                                        result[0],
                                        oid));
                            }
                            else if (mapKeyAnswer.endsWith("uepDV")) {
                                String valueText = vb.getVariable().toString().substring(33);
                                String[] result = valueText.split(" ");
                                container.put(mapKeyAnswer, new PropItem(mapKeyAnswer,
                                        "",
                                        SnmpOids.getPropType(vb),
                                        result[0],
                                        oid));
                            } 
                            else if (mapKeyAnswer.endsWith("uepInmax")) {
                                String valueText = vb.getVariable().toString().substring(18);
                                String[] result = valueText.split(" ");
                                container.put(mapKeyAnswer, new PropItem(mapKeyAnswer,
                                        "",
                                        SnmpOids.getPropType(vb),
                                        result[0],
                                        oid));
                            }
                            else if (mapKeyAnswer.endsWith("uepDVcell")) {
                                String valueText = vb.getVariable().toString().substring(33);
                                String[] result = valueText.split(" ");
                                container.put(mapKeyAnswer, new PropItem(mapKeyAnswer,
                                        "",
                                        SnmpOids.getPropType(vb),
                                        result[0],
                                        oid));
                            } 
                            else if (mapKeyAnswer.endsWith("uepVnom")) {
                                String valueText = vb.getVariable().toString().substring(21);
                                String[] result = valueText.split(" ");
                                container.put(mapKeyAnswer, new PropItem(mapKeyAnswer,
                                        "",
                                        SnmpOids.getPropType(vb),
                                        result[0],
                                        oid));
                            } 
                            else if (mapKeyAnswer.endsWith("uepInitCap")) {
                                String valueText = vb.getVariable().toString().substring(26);
                                String[] result = valueText.split(" ");
                                container.put(mapKeyAnswer, new PropItem(mapKeyAnswer,
                                        "",
                                        SnmpOids.getPropType(vb),
                                        result[0],
                                        oid));
                            } 
                            else {
                                // Parameters without special handling keep the full text of the
                                // variable.
                                container.put(mapKeyAnswer, new PropItem(mapKeyAnswer,
                                        "",
                                        SnmpOids.getPropType(vb),
                                        vb.getVariable().toString(),
                                        oid));
                            }
                        }

                    } catch (Exception exception) {
                        // Any failure while parsing one binding, such as text shorter than the cut
                        // used for it, is only logged. That parameter is missing from the result,
                        // and the loop goes on.
                        LogWriter.snmp.error(Convert.concatObj("Unable to process VB : ", vb.getOid(), " = ", vb.getVariable().toString()), exception);
                    }
                }

            } while (mapKeyOid != null);

            return container;

        } catch (CyberixException ex) {
            // CyberixException from the engine or checkSnmpResponse passes through unchanged. Any
            // other exception is logged and wrapped in SystemErrorException.
            throw ex;
        } catch (Exception e) {
            LogWriter.snmp.error("System error for handle 'PP4x.getGeneral'", e);
            throw new SystemErrorException(e, new Object[]{"Systen error UEP 'GET_GENERAL' :\n", e.getMessage()});
        }
    }

    /**
     * Reads the firmware monitoring group with a single GET that carries all OIDs of one map, and
     * keys the answers by parameter name.
     */
    public Map<String, PropItem> getGeneral(SnmpObj snmpObj) throws CyberixException {

        PDU pdu = new PDU();
        pdu.setType(PDU.GET);

        // The subtype must not be null, or equals throws NullPointerException. Only the exact
        // string "33" selects the type-33 OID map.
        boolean is33TypeUep = snmpObj.getSubtype().equals("33");

        Collection<OID> uepOIDs = is33TypeUep
                ? UepOids.uepFwMonitorGeneralType33.values() : UepOids.uepFwMonitorGeneral.values();

        // Each OID becomes one binding with no value, so the request order follows the values
        // order of the chosen map.
        uepOIDs.stream()
                .map(VariableBinding::new)
                .forEach(pdu::add);

        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpObj.getSnmpParams(), pdu);
        checkSnmpResponse(sret); // handle bad response
        PDU respPdu = sret.getPdu();

        TreeMap<String, PropItem> container = new TreeMap<>();

        // Every binding in the reply is stored with its raw text. The name is looked up in the
        // same map used to build the request.
        IntStream.range(0, respPdu.size())
                .mapToObj(respPdu::get)
                .forEach(vb -> {
                    String sOid = vb.getOid().toString();
                    String mapKey = SnmpOids.findName(is33TypeUep ? UepOids.uepFwMonitorGeneralType33 : UepOids.uepFwMonitorGeneral, vb.getOid());
                    container.put(mapKey,
                            new PropItem(mapKey, "",
                                    SnmpOids.getPropType(vb),
                                    vb.getVariable().toString(),
                                    sOid));
                });

        return container;
    }
    
    /**
     * Sends one SET whose value is the file path from the "FilePath" entry, then a space, then
     * "download". For example, "fw/image.bin" gives "fw/image.bin download".
     */
    public void setCommandUpdateFW(SnmpParams snmpParams, Map<String, PropItem> container) throws CyberixException {
        LogWriter.snmp.debug("Call to Lte8st::commandUpdateFW with snmpParams = ", snmpParams);
        String path_and_command;
        String command = "download";
     
        try {
            // A container without a "FilePath" entry makes get return null, so getValue throws.
            // That is caught below and turned into SystemErrorException.
            String path = container.get("FilePath").getValue();
            path_and_command = Convert.concatObj(path, " ", command);
        }
        catch (Exception e) {  
            throw new SystemErrorException(e,
                    new Object[]{
                        Msg.getMessage(""
                                + "system.uep.handler.snmpprocserror"), e.getMessage()
                    });
        }
        
        if (path_and_command == null) {
            LogWriter.snmp.error("Call to Ltp8x::commandUpdateFW path not defined");
        }
        LogWriter.snmp.debug("Call to Ltp8x::commandUpdateFW path=", path_and_command);
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);                 
        // The whole command string goes as one OctetString to the uep3UpdateMainFirmware OID.
        pdu.add(new VariableBinding(Uep3Oids.uep3UpdateMainFirmware, new OctetString(path_and_command)));
        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu);
        checkSnmpResponse(sret); // handle bad response        
    }
        
    /**
     * Sends the training values in one SET request, with every entry of the container bound to the
     * same uepTraining OID as an OctetString.
     */
    public void setTraining(SnmpParams snmpParams, Map<String, PropItem> container) throws CyberixException {
        LogWriter.snmp.debug("Start");
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        pdu.setMaxRepetitions(0);
        Variable variable;
        for (String mapKey : container.keySet()) {
            LogWriter.snmp.debug("MapKey = ", mapKey);
            try {
                    LogWriter.snmp.debug("---//-----//----- inContainer: ", 
                            mapKey, " ", 
                            container.get(mapKey).getType().toString(),
                            " ", container.get(mapKey).getValue());
                    // Each value must parse as a float. A value that Float.parseFloat rejects
                    // lands in the generic catch below, so only that key is skipped.
                    Float newValue = Float.parseFloat(container.get(mapKey).getValue());
                    // For keys ending in "sysBatteryTraining", only values from 1 to 2 inclusive
                    // are accepted, e.g. "1.5" passes and "3" is refused.
                    if (mapKey.endsWith("sysBatteryTraining") &&  (newValue > 2 || newValue < 1)) {
                       throw new MsgException("uep.server.snmpuep.valueinrange2", 
                               new Object[]{"sysBatteryTraining"}); 
                    }
                    // The original text is sent, not the parsed float, so "1.50" goes to the
                    // device as "1.50".
                    variable = new OctetString(container.get(mapKey).getValue());

                    if (variable != null) {
                        LogWriter.snmp.debug("---//-----//----- Var: ", mapKey, " ", variable.toString());
                        pdu.add(new VariableBinding(UepOids.uepTraining, variable));
                    }
              
            } catch (CyberixException ex) {
                throw ex;
            } catch (Exception exception) {
                LogWriter.snmp.warn(Convert.concatObj("Got exception adding vb with key = ", mapKey), exception);
            }                
        } //конец цикла по набору значений
        
        // When no entry produced a binding, for example an empty container or only skipped keys,
        // no request is sent and a MsgException is thrown.
        if (pdu.size() == 0) {
            throw new MsgException("uep.server.snmpuep.cannotset",
                        new Object[]{"setPortsConfigCommon"});
        }
        LogWriter.snmp.debug(pdu.toString());
        // All collected bindings go to the device in this one SET; checkSnmpResponse then handles
        // a bad reply.
        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu);
        checkSnmpResponse(sret);
        LogWriter.snmp.debug("Finish");        
    }
}
