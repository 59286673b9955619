/*
 * Reads device settings and status over SNMP and turns the returned variable bindings into
 * display-ready PropItem maps or info objects. Most map readers copy the caller's map into a
 * sorted TreeMap, use its keys to pick OIDs from a name-to-OID map in OidsTau or request every OID
 * in that map when no key yields a binding, send the PDU through getEngine(), check it with
 * checkSnmpResponse, then clear the copy and refill it from the reply. Table readers repeat this
 * per row up to a fixed limit and key each value by row number plus column name, while the
 * monitoring reader pages with GETBULK. getScalarsParamsWithIndex instead writes into the caller's
 * PropItems.
 */
package org.cyberix.ems.web.server.command.tau.commander;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.EmsConst.PropTypes;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.module.tau.AonMode;
import org.cyberix.ems.web.common.module.tau.AuthenticationType;
import org.cyberix.ems.web.common.module.tau.CwRingbackRingbackAtCallwaiting;
import org.cyberix.ems.web.common.module.tau.DTMFMIMEType;
import org.cyberix.ems.web.common.module.tau.DialPlanType;
import org.cyberix.ems.web.common.module.tau.DvoInfo;
import org.cyberix.ems.web.common.module.tau.HookFlashMIMEType;
import org.cyberix.ems.web.common.module.tau.OptionsHomeServerTest;
import org.cyberix.ems.web.common.module.tau.OutboundType;
import org.cyberix.ems.web.common.module.tau.ProxyMode;
import org.cyberix.ems.web.common.module.tau.RegExpDialProtoType;
import org.cyberix.ems.web.common.module.tau.RemoteRingback;
import org.cyberix.ems.web.common.module.tau.TauDeviceType;
import org.cyberix.ems.web.common.module.tau.TauFxoDialingType;
import org.cyberix.ems.web.common.module.tau.TauProcessFlashType;
import org.cyberix.ems.web.common.module.tau.TauTaxofoneMode;
import org.cyberix.ems.web.common.module.tau.Type100rel;
import org.cyberix.ems.web.common.module.tau.TypeTransport;
import org.cyberix.ems.web.common.module.tau.regexp.RegexpDialData;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.snmp.OnOffEnum;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.tau.handler.TauHandler;
import org.cyberix.ems.web.server.snmp.SnmpConversions;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.SnmpOids;
import org.cyberix.ems.web.server.snmp.tau.OidsTau;
import org.cyberix.ems.web.server.tools.ServerDumpTools;
import org.cyberix.ems.web.server.tools.ServerSnmpTools;
import org.snmp4j.PDU;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * Requests below go through getEngine(), inherited from SnmpHandler, and each reply is passed to
 * checkSnmpResponse before its PDU is read.
 */
public class SnmpTauGet extends SnmpHandler {
    private TauHandler tauHandler;

    public SnmpTauGet(TauHandler tauHandler) {
        this.tauHandler = tauHandler;
    }

    @Override
    protected String getSerialNumber(SnmpObj snmpObj, Logger logger, EmsSessionType session) throws CyberixException {
        throw new MessageException(SystemLanguageLabel.NOT_IMPLEMENTED
                .getName());
    }

    /**
     * Sends a single GET for the FirmwareVersion entry of OidsTau.fxsGeneral, using the
     * sendSnmpRequest overload that also takes the session, and returns that binding's value as
     * text.
     */
    @Override
    public String getFirmwareRevision(SnmpObj snmpObj, Logger logger,
            EmsSessionType session) throws CyberixException {
        SnmpEngine.SnmpReturn sret = null;
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        pdu.add(new VariableBinding(OidsTau.fxsGeneral.get("FirmwareVersion")));
        sret = getEngine().sendSnmpRequest(snmpObj.getSnmpParams(), pdu,
                session);
        checkSnmpResponse(sret);
        PDU respPdu = sret.getPdu();
        // Fallback returned when no binding in the reply maps back to FirmwareVersion, for example
        // when the reply PDU is empty.
        String result = Msg.getMessage("server.tau.tauget.nodata");
        for (int i = 0; i < respPdu.size(); i++) {
            VariableBinding vb = respPdu.get(i);
            // The reply OID is turned back into its name in fxsGeneral and compared without regard
            // to case, so only the firmware binding replaces the fallback.
            String mapKey = SnmpOids.findName(OidsTau.fxsGeneral, vb.getOid());
            if (mapKey.equalsIgnoreCase("FirmwareVersion")) {
                result = vb.getVariable().toString();
            }
        }
        return result;
    }

    /**
     * Reads the scalars of OidsTau.fxsGeneral. Keys of paramsContainer choose which entries to
     * fetch; a null or empty map, or one whose keys yield no binding, fetches every entry. The
     * result is a new TreeMap from entry name to PropItem holding a display string, with coded
     * values replaced by labels; entries the device reports as noSuchObject or noSuchInstance are
     * left out.
     */
    public Map<String, PropItem> getGeneral(SnmpParams snmpParams,
            Map<String, PropItem> paramsContainer) throws CyberixException {

        LogWriter.snmp.debug("Start");
        LogWriter.snmp.debug("snmpParams = ", snmpParams);
        LogWriter.snmp.debug("container = ", paramsContainer);

        String mapKey = null;

        try {
            SnmpEngine.SnmpReturn sret = null;
            PDU pdu = new PDU();
            pdu.setType(PDU.GET);

            // Working copy in a TreeMap so keys can be walked in sorted order with firstKey and
            // higherKey; the caller's map itself is not changed, and this copy is later cleared
            // and reused as the result.
            TreeMap<String, PropItem> container;
            if (paramsContainer == null) {
                container = new TreeMap<String, PropItem>();
            } else {
                container = new TreeMap<String, PropItem>(paramsContainer);
            }

            if (!container.isEmpty()) {
                mapKey = container.firstKey();
            }

            // Walks the requested names in ascending order, adding one binding per name; if
            // building a binding throws, the name is logged and the walk moves on to the next key.
            while (mapKey != null) {
                try {
                    pdu.add(new VariableBinding(OidsTau.fxsGeneral.get(mapKey)));
                } catch (Exception exception) {
                    LogWriter.snmp
                            .error(Convert.concatObj(new Object[] {
                                    "Got exception adding vb with key = ", mapKey}),
                                    exception);
                }
                mapKey = container.higherKey(mapKey);
            }
            // No binding was added, so every entry of fxsGeneral is requested instead, again in
            // key order.
            if (pdu.size() == 0) { // take all
                mapKey = OidsTau.fxsGeneral.firstKey();
                do {
                    pdu.add(new VariableBinding(OidsTau.fxsGeneral.get(mapKey)));
                    mapKey = OidsTau.fxsGeneral.higherKey(mapKey);
                } while (mapKey != null);
            }

            LogWriter.snmp.debug("Going to call sendSnmpRequest");
            // This overload takes no session, unlike the one used for the firmware revision.
            sret = getEngine().sendSnmpRequest(snmpParams, pdu);
            checkSnmpResponse(sret);
            LogWriter.snmp.debug("get SNMP sret = ", sret);
            PDU respPdu = sret.getPdu();
            // The requested names are dropped here so the result holds only what the device
            // returned, converted below.
            container.clear();
            for (int i = 0; i < respPdu.size(); i++) {
                VariableBinding vb = respPdu.get(i);
                try {
                    String oid = vb.getOid().toString();
                    mapKey = SnmpOids.findName(OidsTau.fxsGeneral, vb.getOid());
                    // The reply carried an OID that is not in fxsGeneral; it is logged and left
                    // out of the result.
                    if (mapKey == null) {
                        LogWriter.snmp.warn("Unable to process OID ", vb
                                .getOid().toString());
                    } else if (vb.getVariable().toString().equals(
                            "noSuchObject")
                            || vb.getVariable().toString().equals(
                                    "noSuchInstance")) {
                        // missing objects are skipped
                    } else {
                        // Names ending in VMode hold a three-level code: 1 gives High, 2 Normal
                        // and 3 Low, so a reply of 2 is stored as the string Normal.
                        if (mapKey.endsWith("VMode")) {
                            if (vb.getVariable().toInt() == 1) {
                                container.put(mapKey, new PropItem(mapKey, "",
                                        PropTypes.STR_255, "High", oid));
                            } else if (vb.getVariable().toInt() == 2) {
                                container.put(mapKey, new PropItem(mapKey, "",
                                        PropTypes.STR_255, "Normal", oid));
                            } else if (vb.getVariable().toInt() == 3) {
                                container.put(mapKey, new PropItem(mapKey, "",
                                        PropTypes.STR_255, "Low", oid));
                            } else {
                                // Any other VMode code is shown through the localized not-allowed
                                // message with the raw number in parentheses, e.g. a code of 7 is
                                // passed in as (7).
                                container
                                        .put(
                                                mapKey,
                                                new PropItem(
                                                        mapKey,
                                                        "",
                                                        PropTypes.STR_255,
                                                        Msg
                                                                .getMessage(
                                                                        "gui.tab.tau.firewall.valuenotallowed",
                                                                        new Object[] {"("
                                                                                + vb
                                                                                        .getVariable()
                                                                                        .toInt()
                                                                                + ")"}),
                                                        oid));
                            }
                        } else if (mapKey.endsWith("FanState")) {
                            // Fan state code 0 maps to the localized Off label and 1 to the On
                            // label; other codes use the same not-allowed message as VMode.
                            if (vb.getVariable().toInt() == 0) {
                                container
                                        .put(
                                                mapKey,
                                                new PropItem(
                                                        mapKey,
                                                        "",
                                                        PropTypes.STR_255,
                                                        Msg
                                                                .getMessage("common.module.tau.TauFanStateType.Off.name"),
                                                        oid));
                            } else if (vb.getVariable().toInt() == 1) {
                                container
                                        .put(
                                                mapKey,
                                                new PropItem(
                                                        mapKey,
                                                        "",
                                                        PropTypes.STR_255,
                                                        Msg
                                                                .getMessage("common.module.tau.TauFanStateType.On.name"),
                                                        oid));
                            } else {
                                container
                                        .put(
                                                mapKey,
                                                new PropItem(
                                                        mapKey,
                                                        "",
                                                        PropTypes.STR_255,
                                                        Msg
                                                                .getMessage("gui.tab.tau.firewall.valuenotallowed",
                                                                        new Object[] {"("
                                                                                + vb
                                                                                        .getVariable()
                                                                                        .toInt()
                                                                                + ")"}),
                                                        oid));
                            }
                        } else if (mapKey.endsWith("DevType")) {
                            // The device type number becomes a name through
                            // TauDeviceType.getNameByNumber.
                            container.put(mapKey, new PropItem(mapKey, "",
                                    PropTypes.STR_255, TauDeviceType
                                            .getNameByNumber(vb.getVariable()
                                                    .toInt()), oid));
                        } else if (mapKey.endsWith("Rotate")) {
                            // Rotation code 0 maps to the not-rotating label and 1 to the rotating
                            // label; any other code is reported through the not-allowed message.
                            if (vb.getVariable().toInt() == 0) {
                                container
                                        .put(
                                                mapKey,
                                                new PropItem(
                                                        mapKey,
                                                        "",
                                                        PropTypes.STR_255,
                                                        Msg
                                                                .getMessage("common.module.tau.TauFanRotateType.NotRotate.name"),
                                                        oid));
                            } else if (vb.getVariable().toInt() == 1) {
                                container
                                        .put(
                                                mapKey,
                                                new PropItem(
                                                        mapKey,
                                                        "",
                                                        PropTypes.STR_255,
                                                        Msg
                                                                .getMessage("common.module.tau.TauFanRotateType.Rotate.name"),
                                                        oid));
                            } else {
                                container
                                        .put(
                                                mapKey,
                                                new PropItem(
                                                        mapKey,
                                                        "",
                                                        PropTypes.STR_255,
                                                        Msg
                                                                .getMessage(
                                                                        "gui.tab.tau.firewall.valuenotallowed",
                                                                        new Object[] {"("
                                                                                + vb
                                                                                        .getVariable()
                                                                                        .toInt()
                                                                                + ")"}),
                                                        oid));
                            }
                        } else if (mapKey.endsWith("Temp1")
                                || mapKey.endsWith("Temp2")
                                || mapKey.endsWith("Temp3")
                                || mapKey.endsWith("Temp4")) {
                            // Temperature readings are parsed from the value's text; 0 and 255
                            // both mean no reading and become none, as does text that does not
                            // parse as an integer, so 255 gives none while 41 gives 41.
                            String temp;
                            try {
                                Integer ic = Integer.parseInt(vb.getVariable()
                                        .toString());
                                if (ic == 255 || ic == 0) {
                                    temp = "none";
                                } else {
                                    temp = Integer.toString(ic);
                                }
                            } catch (NumberFormatException nex) {
                                temp = "none";
                            }
                            container.put(mapKey, new PropItem(mapKey, "",
                                    PropTypes.STR_255, temp, oid));
                        } else if (mapKey.endsWith("VRing1")
                                || mapKey.endsWith("VRing2")
                                || mapKey.endsWith("Vinput")
                                || mapKey.endsWith("VBat")) {
                            // Voltage entries keep the raw value text with no scaling and are
                            // typed STR_255 instead of taking their type from the binding.
                            container.put(mapKey, new PropItem(mapKey, "",
                                    PropTypes.STR_255, vb.getVariable()
                                            .toString(), oid));
                        } else if (mapKey.endsWith("sysOID")) {
                            // The value is itself an OID; its name is looked up in
                            // OidsTau.sysOIDlist and shown after the dotted form, as value (name).
                            String var = SnmpOids.findName(
                                    OidsTau.sysOIDlist, new OID(vb.getVariable()
                                            .toString()));

                            container.put(mapKey, new PropItem(mapKey, "",
                                    PropTypes.STR_255, vb.getVariable()
                                            .toString()
                                            + " (" + var + ")", oid));
                        } else if (mapKey.endsWith("sysUptime")) {

                            // Uptime arrives as SNMP TimeTicks in hundredths of a second, so
                            // dividing by 100 gives whole seconds; e.g. 123456 ticks become 1234.
                            container.put(mapKey, new PropItem(mapKey, "",
                                    PropTypes.STR_255, Long.toString(vb
                                            .getVariable().toLong() / 100),
                                    vb.getOid().toString()));
                        } else {
                            // Everything else keeps the value's text and takes its property type
                            // from SnmpOids.getPropType for that binding.
                            container.put(mapKey, new PropItem(mapKey, "",
                                    SnmpOids.getPropType(vb), vb.getVariable()
                                            .toString(), oid));
                        }
                    }
                } catch (Exception exception) {
                    // A failure on one binding is logged with its OID and value and only that
                    // entry is lost; the loop goes on with the rest of the reply.
                    LogWriter.snmp
                            .error(Convert.concatObj(new Object[] {"Unable to process VB : ",
                                    vb.getOid(), " = ", vb.getVariable()
                                            .toString()}), exception);
                }
            }

            LogWriter.snmp.debug("Finish");

            return container;
        } catch (CyberixException ex) {
            // Exceptions already of the Cyberix family reach the caller unchanged; any other
            // exception is logged and wrapped in a SystemErrorException below.
            throw ex;
        } catch (Exception e) {
            LogWriter.snmp.error("System error for handle 'PP4x.getGeneral'",
                    e);
            throw new SystemErrorException(
                    e,
                    new Object[] {
                            SystemLanguageLabel.SNMP_GENERAL_ERROR.getName(),
                            " 'GET_GENERAL' :\n", e.getMessage() });
        }

    }

    /**
     * Reads the shared port settings in OidsTau.fxsPortsConfigCommon, choosing entries from the
     * keys of paramsContainer or taking all of them, the same way getGeneral does. On/off flags
     * and coded modes are turned into names, Category entries are left out, and two header items
     * are added at the end for display grouping.
     */
    public Map<String, PropItem> getPortsConfigCommon(SnmpParams snmpParams,
            Map<String, PropItem> paramsContainer) throws CyberixException {

        LogWriter.snmp.debug("Start");
        LogWriter.snmp.debug("snmpParams = ", snmpParams);
        LogWriter.snmp.debug("container = ", paramsContainer);

        String mapKey = null;

        try {
            SnmpEngine.SnmpReturn sret = null;
            PDU pdu = new PDU();
            pdu.setType(PDU.GET);

            TreeMap<String, PropItem> container;
            if (paramsContainer == null) {
                container = new TreeMap<String, PropItem>();
            } else {
                container = new TreeMap<String, PropItem>(paramsContainer);
            }

            if (!container.isEmpty()) {
                mapKey = container.firstKey();
            }

            while (mapKey != null) {
                try {
                    pdu.add(new VariableBinding(OidsTau.fxsPortsConfigCommon
                            .get(mapKey)));
                } catch (Exception exception) {
                    LogWriter.snmp
                            .error(Convert.concatObj(new Object[] {
                                    "Got exception adding vb with key = ", mapKey}),
                                    exception);
                }
                mapKey = container.higherKey(mapKey);
            }
            if (pdu.size() == 0) { // take all
                mapKey = OidsTau.fxsPortsConfigCommon.firstKey();
                do {
                    pdu.add(new VariableBinding(
                            OidsTau.fxsPortsConfigCommon.get(mapKey)));
                    mapKey = OidsTau.fxsPortsConfigCommon.higherKey(mapKey);
                } while (mapKey != null);
            }

            LogWriter.snmp.debug("Going to call sendSnmpRequest");
            sret = getEngine().sendSnmpRequest(snmpParams, pdu);
            checkSnmpResponse(sret);
            LogWriter.snmp.debug("get SNMP sret = ", sret);
            PDU respPdu = sret.getPdu();
            container.clear();
            for (int i = 0; i < respPdu.size(); i++) {
                VariableBinding vb = respPdu.get(i);
                // Bindings whose value is an SNMP exception, such as noSuchObject, are skipped
                // silently here instead of being compared by text as in getGeneral.
                if (!vb.getVariable().isException()) {
                    try {
                        String oid = vb.getOid().toString();
                        mapKey = SnmpOids.findName(
                                OidsTau.fxsPortsConfigCommon, vb.getOid());
                        if (mapKey == null) {
                            LogWriter.snmp.warn("Unable to process OID ", vb
                                    .getOid().toString());
                        } else {
                            // Matching is by name ending only, so any name in fxsPortsConfigCommon
                            // ending in one of these words is treated as a flag and converted with
                            // OnOffEnum.fromInt; a name ending in Dialing does not end in Dial and
                            // reaches its own branch below.
                            if (mapKey.endsWith("HoldMusic")
                                    || mapKey.endsWith("HideDate")
                                    || mapKey.endsWith("HideName")
                                    || mapKey.endsWith("Custom")
                                    || mapKey.endsWith("Dial")
                                    || mapKey.endsWith("CallWaiting")
                                    || mapKey.endsWith("Line")
                                    || mapKey.endsWith("Disabled")
                                    || mapKey.endsWith("Busy")
                                    || mapKey.endsWith("Noanswer")
                                    || mapKey.endsWith("Unconditional")
                                    || mapKey.endsWith("Commit")
                                    || mapKey.endsWith("Clir")
                                    || mapKey.endsWith("OverCw")
                                    || mapKey.endsWith("UseAltNumber")
                                    || mapKey.endsWith("UsePstnCid")
                                    || mapKey.endsWith("EnableCpc")
                                    || mapKey.endsWith("DontDetectDT")
                                    || mapKey.endsWith("TransmitNumber")
                                    || mapKey.endsWith("DontTransmitPrefix")) {

                                container.put(mapKey, new PropItem(mapKey, "",
                                        PropTypes.STR_255, OnOffEnum.fromInt(vb
                                                .getVariable().toInt()), oid));
                            } else if (mapKey.endsWith("AON")) {
                                // Each of these mode entries has its own enum class whose
                                // getNameByNumber turns the device number into the stored name.
                                container.put(mapKey, new PropItem(mapKey, "",
                                        PropTypes.STR_255, AonMode
                                                .getNameByNumber(vb.getVariable()
                                                        .toInt()), oid));
                            } else if (mapKey.endsWith("Taxophone")) {
                                container.put(mapKey, new PropItem(mapKey, "",
                                        PropTypes.STR_255, TauTaxofoneMode
                                                .getNameByNumber(vb.getVariable()
                                                        .toInt()), oid));
                            } else if (mapKey.endsWith("CallTransfer")) {
                                container.put(mapKey, new PropItem(mapKey, "",
                                        PropTypes.STR_255, TauProcessFlashType
                                                .getNameByNumber(vb.getVariable()
                                                        .toInt()), oid));
                            } else if (mapKey.endsWith("Dialing")) {
                                container.put(mapKey, new PropItem(mapKey, "",
                                        PropTypes.STR_255,
                                        TauFxoDialingType.getNameByNumber(vb
                                                .getVariable().toInt()), oid));
                            } else if (mapKey.endsWith("Category")) {
                                // category values are not shown
                            } else {
                                // Remaining entries keep the raw value text with the type chosen
                                // by SnmpOids.getPropType.
                                container.put(mapKey, new PropItem(mapKey, "",
                                        SnmpOids.getPropType(vb), vb
                                                .getVariable().toString(), oid));
                            }
                        }
                    } catch (Exception exception) {
                        LogWriter.snmp
                                .error(Convert.concatObj(new Object[] {"Unable to process VB : ",
                                        vb.getOid(), " = ", vb.getVariable()
                                                .toString()}), exception);
                    }
                }
            }

            // Header item added after the reply is processed, whatever it held, with the localized
            // common-settings caption and the OID string 0, which belongs to no device entry.
            container
                    .put("FXSheader", new PropItem("FXSheader", "",
                            PropTypes.STR_255, Msg
                                    .getMessage("server.tau.tauget.commontauset"), new OID(
                                    "0").toString()));
            // The FXO header is added only when the FXO flash-time entry came back, so its
            // presence marks that the device returned FXO settings; the caption gets a leading
            // space and a trailing dashed rule.
            if (container.containsKey("fxsPortConfigCommonFxoFlashTime")) {
                container
                        .put(
                                "FXOheader",
                                new PropItem("FXOheader", "", PropTypes.STR_255,
                                        " " + Msg
                                                .getMessage("module.tau.32Msip.TAU-PortCustom-2.header_FXO.label")
                                                + " --------------------------------",
                                        new OID("0").toString()));
            }
            LogWriter.snmp.debug("Finish");

            return container;
        } catch (CyberixException ex) {
            throw ex;
        } catch (Exception e) {
            LogWriter.snmp.error(
                    "System error for handle 'TAU.getPortsConfigCommon'", e);
            throw new SystemErrorException(
                    e,
                    new Object[] {
                            SystemLanguageLabel.SNMP_GENERAL_ERROR.getName(),
                            " 'GET_GENERAL' :\n", e.getMessage() });
        }

    }

    /**
     * Reads the SIP entries of OidsTau.fxsSipConfig, picking and requesting entries as getGeneral
     * does, then converts flags and coded SIP options to names. Unlike the other map readers, one
     * missing value in the reply fails the whole call.
     */
    public Map<String, PropItem> getSipConfig(SnmpParams snmpParams,
            Map<String, PropItem> paramsContainer) throws CyberixException {

        LogWriter.snmp.debug("Start");
        LogWriter.snmp.debug("snmpParams = ", snmpParams);
        LogWriter.snmp.debug("container = ", paramsContainer);

        String mapKey = null;

        try {
            SnmpEngine.SnmpReturn sret = null;
            PDU pdu = new PDU();
            pdu.setType(PDU.GET);
            TreeMap<String, PropItem> container;
            if (paramsContainer == null) {
                container = new TreeMap<String, PropItem>();
            } else {
                container = new TreeMap<String, PropItem>(paramsContainer);
            }

            if (!container.isEmpty()) {
                mapKey = container.firstKey();
            }

            while (mapKey != null) {
                try {
                    pdu
                            .add(new VariableBinding(OidsTau.fxsSipConfig
                                    .get(mapKey)));
                } catch (Exception exception) {
                    LogWriter.snmp
                            .error(Convert.concatObj(new Object[] {
                                    "Got exception adding vb with key = ", mapKey}),
                                    exception);
                }
                mapKey = container.higherKey(mapKey);
            }
            if (pdu.size() == 0) { // take all
                mapKey = OidsTau.fxsSipConfig.firstKey();
                do {
                    pdu.add(new VariableBinding(OidsTau.fxsSipConfig
                            .get(mapKey)));
                    mapKey = OidsTau.fxsSipConfig.higherKey(mapKey);
                } while (mapKey != null);
            }

            LogWriter.snmp.debug("Going to call sendSnmpRequest");
            sret = getEngine().sendSnmpRequest(snmpParams, pdu);
            checkSnmpResponse(sret);
            LogWriter.snmp.debug("get SNMP sret = ", sret);

            PDU respPdu = sret.getPdu();
            container.clear();
            for (int i = 0; i < respPdu.size(); i++) {
                VariableBinding vb = respPdu.get(i);
                // Thrown before the per-binding try, so the logging handler below does not catch
                // it; a single noSuchObject or similar value ends the read with the
                // snmpdnottakedata message and no partial result is returned.
                if (vb.getVariable().isException()) {
                    throw new MsgException(
                            "system.server.snmphandler.error.snmpdnottakedata");
                }
                try {
                    String oid = vb.getOid().toString();
                    mapKey = SnmpOids.findName(OidsTau.fxsSipConfig, vb
                            .getOid());
                    if (mapKey == null) {
                        LogWriter.snmp.warn("Unable to process OID ", vb
                                .getOid().toString());
                    } else {
                        // SIP flags store the OnOffEnum.fromInt value. Only Registration0 to
                        // Registration4 are listed, so any other registration name falls to the
                        // typed default branch at the end.
                        if (mapKey.endsWith("ipEnablesip")
                                || mapKey.endsWith("ipDomainToReg")
                                || mapKey.endsWith("ipInboundProxy")
                                || mapKey.endsWith("ipRegistration0")
                                || mapKey.endsWith("ipRegistration1")
                                || mapKey.endsWith("ipRegistration2")
                                || mapKey.endsWith("ipRegistration3")
                                || mapKey.endsWith("ipRegistration4")
                                || mapKey.endsWith("ipNoReplaces")
                                || mapKey.endsWith("ipShortmode")
                                || mapKey.endsWith("ipUserPhone")
                                || mapKey.endsWith("ipUriEscapeHash")
                                || mapKey.endsWith("ipRingback")) {

                            container.put(mapKey, new PropItem(mapKey, "",
                                    PropTypes.STR_255, OnOffEnum.fromInt(vb
                                            .getVariable().toInt()), oid));
                        } else if (mapKey.endsWith("ipAuthentication")) {
                            // Each SIP option below maps its number to a name through its own enum
                            // class, selected by the ending of the entry name.
                            container.put(mapKey, new PropItem(mapKey, "",
                                    PropTypes.STR_255,
                                    AuthenticationType.getNameByNumber(vb
                                            .getVariable().toInt()), oid));
                        } else if (mapKey.endsWith("ipOutbound")) {
                            container.put(mapKey, new PropItem(mapKey, "",
                                    PropTypes.STR_255, OutboundType
                                            .getNameByNumber(vb.getVariable()
                                                    .toInt()), oid));
                        } else if (mapKey.endsWith("ipCwRingback")) {
                            container
                                    .put(mapKey, new PropItem(
                                            mapKey,
                                            "",
                                            PropTypes.STR_255,
                                            CwRingbackRingbackAtCallwaiting
                                                    .getNameByNumber(vb
                                                            .getVariable()
                                                            .toInt()), oid));
                        } else if (mapKey.endsWith("ipDtmfmime")) {
                            container.put(mapKey,
                                    new PropItem(mapKey, "",
                                            PropTypes.STR_255, DTMFMIMEType
                                                    .getNameByNumber(vb
                                                            .getVariable()
                                                            .toInt()), oid));
                        } else if (mapKey.endsWith("ipHfmime")) {
                            container.put(mapKey,
                                    new PropItem(mapKey, "",
                                            PropTypes.STR_255, HookFlashMIMEType
                                                    .getNameByNumber(vb
                                                            .getVariable()
                                                            .toInt()), oid));
                        } else if (mapKey.endsWith("ipOptions")) {
                            container
                                    .put(mapKey, new PropItem(mapKey, "",
                                            PropTypes.STR_255,
                                            OptionsHomeServerTest
                                                    .getNameByNumber(vb
                                                            .getVariable()
                                                            .toInt()), oid));
                        } else if (mapKey.endsWith("ipMode")) {
                            container.put(mapKey, new PropItem(mapKey, "",
                                    PropTypes.STR_255, ProxyMode
                                            .getNameByNumber(vb.getVariable()
                                                    .toInt()), oid));
                        } else if (mapKey.endsWith("ipRingbackSdp")) {
                            // Checked after the plain ipRingback flag, which it does not match
                            // because ipRingbackSdp does not end in ipRingback; it maps through
                            // RemoteRingback.
                            container.put(mapKey,
                                    new PropItem(mapKey, "",
                                            PropTypes.STR_255, RemoteRingback
                                                    .getNameByNumber(vb
                                                            .getVariable()
                                                            .toInt()), oid));
                        } else if (mapKey.endsWith("ip100Rel")) {
                            container.put(mapKey,
                                    new PropItem(mapKey, "",
                                            PropTypes.STR_255, Type100rel
                                                    .getNameByNumber(vb
                                                            .getVariable()
                                                            .toInt()), oid));
                        } else if (mapKey.endsWith("ipTransport")) {
                            container.put(mapKey,
                                    new PropItem(mapKey, "",
                                            PropTypes.STR_255, TypeTransport
                                                    .getNameByNumber(vb
                                                            .getVariable()
                                                            .toInt()), oid));
                        } else {
                            container.put(mapKey, new PropItem(mapKey, "",
                                    SnmpOids.getPropType(vb), vb.getVariable()
                                            .toString(), oid));
                        }
                    }
                } catch (Exception exception) {
                    LogWriter.snmp
                            .error(Convert.concatObj(new Object[] {"Unable to process VB : ",
                                    vb.getOid(), " = ", vb.getVariable()
                                            .toString()}), exception);
                }
            }

            LogWriter.snmp.debug("Finish");

            return container;
        } catch (CyberixException ex) {
            throw ex;
        } catch (Exception e) {
            LogWriter.snmp.error("System error for handle 'TAU.getSipConfig'",
                    e);
            throw new SystemErrorException(e, new Object[] {
                    SystemLanguageLabel.SNMP_GENERAL_ERROR.getName(),
                    " 'GET_SIP_CONFIG' :\n", e.getMessage() });
        }

    }

    /**
     * Reads the per-port table OidsTau.fxsPortsConfigTable. With caller keys it sends one GET for
     * exactly those entries; otherwise it asks for every column of row 1, then row 2 and so on up
     * to row 72, stopping early at the first row whose Phone column does not exist. Results are
     * keyed by row number followed by column name and hold display strings.
     */
    public Map<String, PropItem> getPortsConfigTable(SnmpParams snmpParams,
                                                     Map<String, PropItem> paramsContainer) throws CyberixException {

        LogWriter.snmp.debug("Start");
        LogWriter.snmp.debug("snmpParams = ", snmpParams);
        LogWriter.snmp.debug("container = ", paramsContainer);

        int ndial = 1;
        String mapKey = null;

        // Set to 1 while the caller's keys drive a single request; it decides whether the working
        // map is cleared after the reply, and is reset to 0 once a row walk begins.
        int one_request = 0;

        try {
            SnmpEngine.SnmpReturn sret = null;
            PDU pdu = new PDU();
            TreeMap<String, PropItem> container;
            if (paramsContainer == null) {
                container = new TreeMap<String, PropItem>();
            } else {
                one_request = 1;
                container = new TreeMap<String, PropItem>(paramsContainer);
            }

            ndial = 1;
            if (!container.isEmpty()) {
                mapKey = container.firstKey();
            }
            // one request per port row, up to 72 rows
            while (true) {
                // Only yields bindings on the first pass: it turns the caller's names into
                // bindings taken from the table map as stored, with no row index appended.
                while (mapKey != null) {
                    try {
                        pdu.add(new VariableBinding(OidsTau.fxsPortsConfigTable
                                .get(mapKey)));
                    } catch (Exception exception) {
                        LogWriter.snmp
                                .error(Convert.concatObj(new Object[] {
                                        "Got exception adding vb with key = ", mapKey}),
                                        exception);
                    }
                    mapKey = container.higherKey(mapKey);
                }
                // No caller binding, so this pass is a row walk: every column OID gets the current
                // row appended, e.g. row 3 asks for each column followed by .3, and the map keeps
                // accumulating rows instead of being cleared.
                if (pdu.size() == 0) { // take all

                    one_request = 0;
                    for (OID loopOid : OidsTau.fxsPortsConfigTable.values()) {
                        pdu.add(new VariableBinding(new OID(loopOid)
                                .append(ndial)));
                    }
                } else {
                    // A caller-driven request is done in one pass; setting ndial to 72 makes the
                    // increment after the reply exceed the limit and return.
                    ndial = 72;
                }

                LogWriter.snmp.debug("Going to call sendSnmpRequest");
                sret = getEngine().sendSnmpRequest(snmpParams, pdu);
                checkSnmpResponse(sret);
                LogWriter.snmp.debug("get SNMP sret = ", sret);

                PDU respPdu = sret.getPdu();
                // Cleared only for a caller-driven request, so the copied input keys do not mix
                // with the results; during a row walk the earlier rows must stay.
                if (one_request == 1)
                    container.clear();

                for (int i = 0; i < respPdu.size(); i++) {
                    VariableBinding vb = respPdu.get(i);
                    try {
                        // The full OID text and its last sub-identifier, the row number, are taken
                        // before trim() drops that index for the name lookup.
                        String oid = vb.getOid().toString();
                        int cur = vb.getOid().last();
                        mapKey = SnmpOids.findName(OidsTau.fxsPortsConfigTable, vb
                                .getOid().trim());
                        // A missing Phone column marks the end of the used rows: ndial is set so
                        // the loop returns after this pass, and break skips the rest of the reply.
                        // Columns of that row handled before the Phone binding stay in the result.
                        if (mapKey != null
                                && mapKey.endsWith("Phone")
                                && (vb.getVariable().toString().equals(
                                "noSuchObject") || vb.getVariable().toString().equals(
                                "noSuchInstance"))) {
                            ndial = 72;
                            break;
                        } else if (mapKey != null) {
                            // Other missing columns are only logged, so the row is kept without
                            // them.
                            if (vb.getVariable().toString().equals("noSuchObject")
                                    || vb.getVariable().toString().equals(
                                    "noSuchInstance")) {
                                LogWriter.snmp.warn("Unable to process OID ",
                                        oid.toString());
                            } else {
                                // These flag endings are tested first, so UseAltNumber is treated
                                // as a flag even though it also ends with Number, which the text
                                // branch below checks.
                                if (mapKey.endsWith("HoldMusic")
                                        || mapKey.endsWith("HideDate")
                                        || mapKey.endsWith("HideName")
                                        || mapKey.endsWith("Custom")
                                        || mapKey.endsWith("Dial")
                                        || mapKey.endsWith("CallWaiting")
                                        || mapKey.endsWith("Line")
                                        || mapKey.endsWith("Disabled")
                                        || mapKey.endsWith("Busy")
                                        || mapKey.endsWith("Noanswer")
                                        || mapKey.endsWith("Unconditional")
                                        || mapKey.endsWith("Commit")
                                        || mapKey.endsWith("Clir")
                                        || mapKey.endsWith("OverCw")
                                        || mapKey.endsWith("UseAltNumber")) {

                                    // Flag code 1 is stored as true and 2 as false; any other code
                                    // adds nothing, so that column is absent for the row. Keys
                                    // look like 4 followed by the column name for row 4.
                                    if (vb.getVariable().toInt() == 1)
                                        container.put(cur+mapKey, new PropItem(mapKey, "", PropTypes.STR_255, "true", oid));
                                    else if (vb.getVariable().toInt() == 2)
                                        container.put(cur+mapKey, new PropItem(mapKey, "", PropTypes.STR_255, "false", oid));
                                } else if (mapKey.endsWith("GroupsSerialType")) {
                                    // Serial type codes 0, 1 and 2 become group, serial and
                                    // cyclic; other codes add no entry.
                                    if (vb.getVariable().toInt() == 0)
                                        container.put(cur+mapKey, new PropItem(mapKey, "", PropTypes.STR_255, "group", oid));
                                    else if (vb.getVariable().toInt() == 1)
                                        container.put(cur+mapKey, new PropItem(mapKey, "", PropTypes.STR_255, "serial", oid));
                                    else if (vb.getVariable().toInt() == 2)
                                        container.put(cur+mapKey, new PropItem(mapKey, "", PropTypes.STR_255, "cyclic", oid));
                                } else if (mapKey.endsWith("GroupsBusyType")) {
                                    // Busy handling code 0 becomes waitFirstFree and 1 becomes
                                    // clearOnBusy; other codes add no entry.
                                    if (vb.getVariable().toInt() == 0)
                                        container.put(cur+mapKey, new PropItem(mapKey, "", PropTypes.STR_255, "waitFirstFree", oid));
                                    else if (vb.getVariable().toInt() == 1)
                                        container.put(cur+mapKey, new PropItem(mapKey, "", PropTypes.STR_255, "clearOnBusy", oid));
                                } else if (mapKey.endsWith("Phone") || mapKey.endsWith("Name") || mapKey.endsWith("Pass") || mapKey.endsWith("Number")) {
                                    // Text columns are decoded with
                                    // SnmpConversions.convertUTFString rather than
                                    // Variable.toString before being stored.
                                    container.put(cur+mapKey, new PropItem(mapKey, "", PropTypes.STR_255, SnmpConversions.convertUTFString(vb.getVariable()), oid));
                                } else if (mapKey.endsWith("AON")) {
                                    // Caller-ID mode numbers 0 to 4 map to fixed names from off to
                                    // fskV23; a value outside that range leaves the column out of
                                    // the row.
                                    if (vb.getVariable().toInt() == 0)
                                        container.put(cur+mapKey, new PropItem(mapKey, "", PropTypes.STR_255, "off", oid));
                                    else if (vb.getVariable().toInt() == 1)
                                        container.put(cur+mapKey, new PropItem(mapKey, "", PropTypes.STR_255, "aonRus", oid));
                                    else if (vb.getVariable().toInt() == 2)
                                        container.put(cur+mapKey, new PropItem(mapKey, "", PropTypes.STR_255, "dtmf", oid));
                                    else if (vb.getVariable().toInt() == 3)
                                        container.put(cur+mapKey, new PropItem(mapKey, "", PropTypes.STR_255, "fskBell202", oid));
                                    else if (vb.getVariable().toInt() == 4)
                                        container.put(cur+mapKey, new PropItem(mapKey, "", PropTypes.STR_255, "fskV23", oid));
                                } else if (mapKey.endsWith("time") || mapKey.endsWith("Time") || mapKey.endsWith("Timeout") || mapKey.endsWith("MinOnhook"))
                                {
                                    // Timer columns keep the raw number and get a fixed unit word
                                    // appended as a literal, unlike the later table readers that
                                    // append the localized seconds message.
                                    container.put(cur+mapKey, new PropItem(mapKey, "",PropTypes.STR_255,vb.getVariable().toString()+" секунд",oid));
                                    }
                                else {
                                    container.put(cur+mapKey, new PropItem(mapKey, "", SnmpOids.getPropType(vb), vb.getVariable().toString(), oid));
                                }
                            }
                        } else {
                            LogWriter.snmp.warn("Unable to process OID ",
                                    oid.toString());
                        }
                    } catch (Exception exception) {
                        LogWriter.snmp.error(Convert.concatObj(new Object[] {"Unable to process VB : ", vb.getOid().toString(), " = ", vb.getVariable().toString()}), exception);
                    }
                }

                // Advance to the next row and empty the PDU so the next pass starts without
                // bindings.
                ndial++;
                pdu.clear();
                mapKey = "";

                // The limit is inclusive: at most rows 1 through 72 are read, and reaching 73
                // returns the map built so far.
                if (ndial > 72) {
                    LogWriter.snmp.debug("Finish");

                    return container;
                }
            }
        } catch (CyberixException ex) {
            throw ex;
        } catch (Exception e) {
            LogWriter.snmp.error("System error for handle 'PP4x.getGeneral'", e);
            throw new SystemErrorException(e, new Object[] { SystemLanguageLabel.SNMP_GENERAL_ERROR.getName(), " 'GET_GENERAL' :\n", e.getMessage() });
        }

    }

    /**
     * Reads OidsTau.fxsPortsMonitoringTable by paging with GETBULK: each request names every
     * column at the last port index seen, and the device returns up to 10 following instances per
     * column. Paging ends when a returned OID leaves the table or a port index of 72 or more is
     * reached. Results are keyed by port number plus column name.
     */
    public Map<String, PropItem> getPortsMonitoringTable(SnmpParams snmpParams, Map<String, PropItem> paramsContainer) throws CyberixException {
        LogWriter.snmp.debug("Start");

        LogWriter.snmp.debug("snmpParams = ", snmpParams);
        LogWriter.snmp.debug("container = ", paramsContainer);

        int nport = 1;
        int lport = 72;
        String mapKey = null;

        try {
            SnmpEngine.SnmpReturn sret = null;
            PDU pdu = new PDU();
            TreeMap<String, PropItem> container;
            if (paramsContainer == null) {
                container = new TreeMap<String, PropItem>();
            } else {
                container = new TreeMap<String, PropItem>(paramsContainer);
            }

            lport = 72;
            nport = 0;
            // With max repetitions fixed at 10, the check below selects GETBULK and clears the
            // copied map, so caller keys never become bindings and the inner GET loop does not
            // run.
            pdu.setMaxRepetitions(10);
            if (!container.isEmpty()) {
                mapKey = container.firstKey();
            }

            if (pdu.getMaxRepetitions() == 0)
                pdu.setType(PDU.GET);
            else {
                pdu.setType(PDU.GETBULK);
                container.clear();
            }
            // walk the table until the last port is reached
            while (true) {
                while (mapKey != null && pdu.getType() == PDU.GET) {
                    try {
                        pdu
                                .add(new VariableBinding(
                                        OidsTau.fxsPortsMonitoringTable.get(mapKey)));
                    } catch (Exception exception) {
                        LogWriter.snmp
                                .error(Convert.concatObj(new Object[] {
                                        "Got exception adding vb with key = ", mapKey}),
                                        exception);
                    }
                    mapKey = container.higherKey(mapKey);

                }
                if (pdu.size() == 0) { // take all
                    // Each column OID is extended with nport; starting from 0, the first GETBULK
                    // returns the instances after index 0, e.g. ports 1 to 10 for each column.
                    for (OID loopOid : OidsTau.fxsPortsMonitoringTable.values()) {
                        pdu.add(new VariableBinding(new OID(loopOid)
                                .append(nport)));
                    }
                } else {
                    // Only reached when a GET request was built; it ends the loop after one reply.
                    nport=lport;
                }

                LogWriter.snmp.debug("Going to call sendSnmpRequest");
                sret = getEngine().sendSnmpRequest(snmpParams, pdu);
                checkSnmpResponse(sret);
                LogWriter.snmp.debug("get SNMP sret = ", sret);
                PDU respPdu = sret.getPdu();
                // Not taken for GETBULK, so successive pages add to the same map.
                if (pdu.getType() == PDU.GET)
                    container.clear();

                for (int i = 0; i < respPdu.size(); i++) {
                    VariableBinding vb = respPdu.get(i);
                    try {
                        String oid = vb.getOid().toString();
                        // cur is the port index from the full OID; the name lookup uses the OID
                        // with that index trimmed.
                        int cur = vb.getOid().last();
                        mapKey = SnmpOids.findName(OidsTau.fxsPortsMonitoringTable, vb.getOid().trim());

                        // GETBULK returns the next OIDs in the device's tree, so an unknown name
                        // means the walk ran past the table; nport is set to the limit and the
                        // remaining bindings in this reply are ignored.
                        if (mapKey == null) {
                            LogWriter.snmp.warn("Unable to process OID ",
                                    vb.getOid().toString());
                            nport = lport;
                            break;
                        } else {
                            // Port talk start time: empty text shows the localized no-talk
                            // message, otherwise the localized talk label, a space and the decoded
                            // time string.
                            if (mapKey.endsWith("fxsPortTalkingStartTime")) {
                                if (vb.getVariable().toString().isEmpty())
                                    container.put(cur + mapKey, new PropItem(
                                            mapKey, "", SnmpOids.getPropType(vb),
                                            Msg
                                                    .getMessage("server.tau.tauget.notalk"),
                                            oid));
                                else
                                    container
                                            .put(
                                                    cur + mapKey,
                                                    new PropItem(
                                                            mapKey,
                                                            "",
                                                            SnmpOids.getPropType(vb),
                                                            Msg
                                                                    .getMessage("server.tau.tauget.talk") + " "
                                                                    + SnmpConversions
                                                                    .convertUTFString(vb
                                                                            .getVariable()),
                                                            oid));
                            } else if (mapKey.endsWith("TalkingStartTime")) {
                                // Other columns ending in TalkingStartTime use the same no-talk
                                // text when empty but show only the decoded string otherwise.
                                if (vb.getVariable().toString().isEmpty())
                                {

                                    container.put(cur + mapKey, new PropItem(
                                            mapKey, "", SnmpOids.getPropType(vb),
                                            Msg
                                                    .getMessage("server.tau.tauget.notalk"),
                                            oid));
                                }
                                else
                                {
                                    container
                                            .put(
                                                    cur + mapKey,
                                                    new PropItem(
                                                            mapKey,
                                                            "",
                                                            SnmpOids.getPropType(vb),
                                                             ""+ SnmpConversions
                                                                    .convertUTFString(vb
                                                                            .getVariable()),
                                                            oid));
                                }
                            } else if (mapKey.endsWith("PhoneNumber") || mapKey.endsWith("UserName")) {
                                // Number and user name are decoded as text; these branches, like
                                // the two above, do not move nport.
                                container.put(cur + mapKey, new PropItem(mapKey, "", PropTypes.STR_255, SnmpConversions.convertUTFString(vb.getVariable()), oid));
                            }
                            else {
                                container
                                        .put(cur + mapKey, new PropItem(mapKey, "",
                                                SnmpOids.getPropType(vb), vb
                                                        .getVariable().toString(), oid));
                                // Only generic columns advance nport, to the port index just seen,
                                // so the next request continues after it; e.g. a page ending at
                                // port 10 makes the next one ask from index 10 and receive ports
                                // 11 to 20.
                                nport=cur;
                            }
                        }
                    } catch (Exception exception) {
                        LogWriter.snmp.error(Convert.concatObj(new Object[] {
                                "Unable to process VB : ", vb.getOid(), " = ", vb
                                        .getVariable().toString()}), exception);
                    }
                }
                pdu.clear();
                // The PDU is emptied each pass and the walk stops once nport reaches lport, 72.
                if (nport >= lport) {
                    LogWriter.snmp.debug("Finish");
                    return container;
                }
            }

        } catch (CyberixException ex) {
            throw ex;
        } catch (Exception e) {
            e.printStackTrace();
            LogWriter.snmp.error(
                    "System error for handle 'PP4x.getPortsMonitoringTable'", e);
            throw new SystemErrorException(e, new Object[] {
                    SystemLanguageLabel.SNMP_GENERAL_ERROR.getName(),
                    " 'GET_PORT_MONITORING' :\n", e.getMessage() });
        }

    }

    /**
     * Fetches the single fxsSerialGroupsNextEmpty value. paramsContainer is only copied and then
     * cleared, so its content affects neither the request nor the result.
     */
    public Map<String, PropItem> getSerialGroupsNextEmpty(SnmpParams snmpParams,
                                                          Map<String, PropItem> paramsContainer) throws CyberixException {

        LogWriter.snmp.debug("Start");
        LogWriter.snmp.debug("snmpParams = ", snmpParams);
        LogWriter.snmp.debug("container = ", paramsContainer);

        String mapKey = null;

        try {
            SnmpEngine.SnmpReturn sret = null;
            PDU pdu = new PDU();
            pdu.setType(PDU.GET);

            TreeMap<String, PropItem> container;
            if (paramsContainer == null) {
                container = new TreeMap<String, PropItem>();
            } else {
                container = new TreeMap<String, PropItem>(paramsContainer);
            }

            pdu.add(new VariableBinding(OidsTau.fxsSerialGroupsNextEmpty));

            LogWriter.snmp.debug("Going to call sendSnmpRequest");
            sret = getEngine().sendSnmpRequest(snmpParams, pdu);
            checkSnmpResponse(sret);
            LogWriter.snmp.debug("get SNMP sret = ", sret);
            PDU respPdu = sret.getPdu();
            container.clear();

            // Only the first binding is read, since one OID was requested; it is stored under the
            // fixed key fxsSerialGroupsNextEmpty only when the reply OID matches the requested one
            // as text, otherwise the map comes back empty.
            VariableBinding vb = respPdu.get(0);
            String oid = vb.getOid().toString();
            if (oid.equals((new OID(OidsTau.fxsSerialGroupsNextEmpty)).toString())) {
                container.put("fxsSerialGroupsNextEmpty", new PropItem(mapKey,
                        "", SnmpOids.getPropType(vb), vb.getVariable()
                        .toString(), oid));
            }

            LogWriter.snmp.debug("Finish");

            return container;
        } catch (Exception e) {
            // There is no separate Cyberix clause here, so any failure, including one raised by
            // checkSnmpResponse, is logged and wrapped in a SystemErrorException.
            LogWriter.snmp.error("System error for handle 'PP4x.getGeneral'", e);
            throw new SystemErrorException(e, new Object[] {
                    SystemLanguageLabel.SNMP_GENERAL_ERROR.getName(),
                    " 'GET_GENERAL' :\n", e.getMessage() });
        }

    }

    /**
     * Reads OidsTau.fxsSerialGroupsTable in the same row-by-row manner as getPortsConfigTable,
     * with a limit of 32 rows and the end marked by a missing fxsSerialGroupsPhone column. Values
     * are stored under the row number followed by the column name.
     */
    public Map<String, PropItem> getSerialGroupsTable(SnmpParams snmpParams,
                                                      Map<String, PropItem> paramsContainer) throws CyberixException {

        LogWriter.snmp.debug("Start");
        LogWriter.snmp.debug("snmpParams = ", snmpParams);
        LogWriter.snmp.debug("container = ", paramsContainer);

        int ndial = 1;
        String mapKey = null;
        int one_request = 0;

        try {
            SnmpEngine.SnmpReturn sret = null;
            PDU pdu = new PDU();
            TreeMap<String, PropItem> container;
            if (paramsContainer == null) {
                container = new TreeMap<String, PropItem>();
            } else {
                one_request = 1;
                container = new TreeMap<String, PropItem>(paramsContainer);
            }

            ndial = 1;
            if (!container.isEmpty()) {
                mapKey = container.firstKey();
            }

            // one request per group row, up to 32 rows
            while (true) {
                while (mapKey != null) {
                    try {
                        pdu
                                .add(new VariableBinding(OidsTau.fxsSerialGroupsTable
                                        .get(mapKey)));
                    } catch (Exception exception) {
                        LogWriter.snmp
                                .error(Convert.concatObj(new Object[] {
                                        "Got exception adding vb with key = ", mapKey}),
                                        exception);
                    }
                    mapKey = container.higherKey(mapKey);
                }
                if (pdu.size() == 0) { // take all
                    one_request = 0;
                    for (OID loopOid : OidsTau.fxsSerialGroupsTable.values()) {
                        pdu.add(new VariableBinding(new OID(loopOid).append(ndial)));
                    }
                } else {
                    // A caller-driven request is answered in one pass, because ndial then passes
                    // 32 after the increment.
                    ndial = 32;
                }

                LogWriter.snmp.debug("Going to call sendSnmpRequest");
                sret = getEngine().sendSnmpRequest(snmpParams, pdu);
                checkSnmpResponse(sret);
                LogWriter.snmp.debug("get SNMP sret = ", sret);
                PDU respPdu = sret.getPdu();
                if (one_request == 1)
                    container.clear();

                for (int i = 0; i < respPdu.size(); i++) {
                    VariableBinding vb = respPdu.get(i);
                    try {
                        String oid = vb.getOid().toString();
                        // Row number taken from the untrimmed OID, so a group in row 5 is keyed 5
                        // plus the column name.
                        int cur = vb.getOid().last();
                        mapKey = SnmpOids.findName(OidsTau.fxsSerialGroupsTable, vb
                                .getOid().trim());
                        if (mapKey != null
                                && mapKey.endsWith("fxsSerialGroupsPhone")
                                && (vb.getVariable().toString().equals(
                                "noSuchObject") || vb.getVariable().toString()
                                .equals("noSuchInstance"))) {
                            // The first row without a Phone value ends the walk; e.g. when groups
                            // 1 to 3 exist, row 4 stops it and the result holds rows 1 to 3 plus
                            // any columns of row 4 read before that binding.
                            ndial = 32;
                            break;
                        } else if (mapKey != null) {
                            if (vb.getVariable().toString().equals("noSuchObject")
                                    || vb.getVariable().toString().equals(
                                    "noSuchInstance")) {
                                LogWriter.snmp.warn("Unable to process OID ", oid);
                            } else {
                                // Enabled state -1 is shown as delete, 1 as enable and 2 as
                                // disable; other values add nothing.
                                if (mapKey.endsWith("GroupsEnabled")) {
                                    if (vb.getVariable().toInt() == -1) {
                                        container.put(cur + mapKey, new PropItem(
                                                mapKey, "", PropTypes.STR_255,
                                                "delete", oid));
                                    } else if (vb.getVariable().toInt() == 1) {
                                        container.put(cur + mapKey, new PropItem(
                                                mapKey, "", PropTypes.STR_255,
                                                "enable", oid));
                                    } else if (vb.getVariable().toInt() == 2) {
                                        container.put(cur + mapKey, new PropItem(
                                                mapKey, "", PropTypes.STR_255,
                                                "disable", oid));
                                    }
                                }
                                // "GroupsSerialType"
                                else if (mapKey.endsWith("GroupsSerialType")) {
                                    if (vb.getVariable().toInt() == 0) // group
                                    {
                                        container.put(cur + mapKey, new PropItem(
                                                mapKey, "", PropTypes.STR_255,
                                                "group", oid));
                                    } else if (vb.getVariable().toInt() == 1) // serial
                                    {
                                        container.put(cur + mapKey, new PropItem(
                                                mapKey, "", PropTypes.STR_255,
                                                "serial", oid));
                                    } else if (vb.getVariable().toInt() == 2) // cyclic
                                    {
                                        container.put(cur + mapKey, new PropItem(
                                                mapKey, "", PropTypes.STR_255,
                                                "cyclic", oid));
                                    }
                                }
                                // "GroupsBusyType"
                                else if (mapKey.endsWith("GroupsBusyType")) {
                                    if (vb.getVariable().toInt() == 0)
                                    {
                                        container.put(cur + mapKey, new PropItem(
                                                mapKey, "", PropTypes.STR_255,
                                                "waitFirstFree", oid));
                                    } else if (vb.getVariable().toInt() == 1)
                                    {
                                        container.put(cur + mapKey, new PropItem(
                                                mapKey, "", PropTypes.STR_255,
                                                "clearOnBusy", oid));
                                    }
                                }
                                // text format
                                else if (mapKey.endsWith("Phone")
                                        || mapKey.endsWith("AuthName")
                                        || mapKey.endsWith("AuthPass")
                                        || mapKey.endsWith("Ports")) {
                                    // Phone, credential and port-list columns are decoded as text
                                    // with convertUTFString.
                                    container.put(cur + mapKey, new PropItem(mapKey,
                                            "", PropTypes.STR_255,
                                            SnmpConversions.convertUTFString(vb
                                                    .getVariable()), oid));
                                } else if (mapKey.endsWith("Timeout")) {
                                    // Timeout values get the localized seconds message appended to
                                    // the number.
                                    container
                                            .put(cur + mapKey, new PropItem(mapKey,
                                                    "", PropTypes.STR_255, vb
                                                            .getVariable()
                                                            .toString()
                                                            + Msg
                                                                    .getMessage("server.tau.tauget.seconds"),
                                                    oid));
                                } else {
                                    container
                                            .put(cur + mapKey, new PropItem(mapKey,
                                                    "", SnmpOids.getPropType(vb),
                                                    vb.getVariable().toString(), oid));
                                }
                            }
                        } else {
                            LogWriter.snmp.warn("Unable to process OID ", oid);
                        }
                    } catch (Exception exception) {
                        LogWriter.snmp.error(Convert.concatObj(new Object[] {
                                "Unable to process VB : ", vb.getOid().toString(),
                                " = ", vb.getVariable().toString()}), exception);
                    }
                }

                // Next row; the walk returns after row 32 at the latest.
                ndial++;
                pdu.clear();
                mapKey = "";

                if (ndial > 32) {
                    LogWriter.snmp.debug("Finish");

                    return container;
                }
            }
        } catch (CyberixException ex) {
            throw ex;
        } catch (Exception e) {
            LogWriter.snmp.error("System error for handle 'PP4x.getGeneral'", e);
            throw new SystemErrorException(e, new Object[] {
                    SystemLanguageLabel.SNMP_GENERAL_ERROR.getName(),
                    " 'GET_GENERAL' :\n", e.getMessage() });
        }

    }

    /**
     * Fetches the single fxsDialPlanNext value and returns it under the fixed key fxsDialPlanNext,
     * or an empty map when the reply OID differs from the requested one; as in
     * getSerialGroupsNextEmpty, every exception is wrapped.
     */
    public Map<String, PropItem> getDialPlanNext(SnmpParams snmpParams,
                                                 Map<String, PropItem> paramsContainer) throws CyberixException {

        LogWriter.snmp.debug("Start");
        LogWriter.snmp.debug("snmpParams = ", snmpParams);
        LogWriter.snmp.debug("container = ", paramsContainer);
        String mapKey = null;
        try {
            SnmpEngine.SnmpReturn sret = null;
            PDU pdu = new PDU();
            pdu.setType(PDU.GET);

            TreeMap<String, PropItem> container;
            if (paramsContainer == null) {
                container = new TreeMap<String, PropItem>();
            } else {
                container = new TreeMap<String, PropItem>(paramsContainer);
            }

            pdu.add(new VariableBinding(OidsTau.fxsDialPlanNext));

            LogWriter.snmp.debug("Going to call sendSnmpRequest");
            sret = getEngine().sendSnmpRequest(snmpParams, pdu);
            checkSnmpResponse(sret);
            LogWriter.snmp.debug("get SNMP sret = ", sret);
            PDU respPdu = sret.getPdu();
            container.clear();
            VariableBinding vb = respPdu.get(0);
            String oid = vb.getOid().toString();
            if (oid.equals((new OID(OidsTau.fxsDialPlanNext)).toString())) {
                container.put("fxsDialPlanNext", new PropItem(mapKey, "",
                        SnmpOids.getPropType(vb), vb.getVariable().toString(), oid));
            }
            LogWriter.snmp.debug("Finish");
            return container;
        } catch (Exception e) {
            LogWriter.snmp.error("System error for handle 'PP4x.getGeneral'", e);
            throw new SystemErrorException(e, new Object[] {
                    SystemLanguageLabel.SNMP_GENERAL_ERROR.getName(),
                    " 'GET_GENERAL' :\n", e.getMessage() });
        }

    }

    /**
     * Reads OidsTau.fxsDialPlanTable row by row up to 300 rows, or sends one GET for caller keys,
     * stopping at the first row without a fxsDialPlanHost value. Types, times and text columns are
     * converted for display and keyed by row number plus column name.
     */
    public Map<String, PropItem> getDialPlanTable(SnmpParams snmpParams,
                                                  Map<String, PropItem> paramsContainer) throws CyberixException {
        LogWriter.snmp.debug("Start");
        LogWriter.snmp.debug("snmpParams = ", snmpParams);
        LogWriter.snmp.debug("container = ", paramsContainer);
        int ndial = 1;
        String mapKey = null;
        int one_request = 0;

        try {
            SnmpEngine.SnmpReturn sret = null;
            PDU pdu = new PDU();
            TreeMap<String, PropItem> container;
            if (paramsContainer == null) {
                container = new TreeMap<String, PropItem>();
            } else {
                one_request = 1;
                container = new TreeMap<String, PropItem>(paramsContainer);
            }

            ndial = 1;
            if (!container.isEmpty()) {
                mapKey = container.firstKey();
            }

            // one request per dial plan row, up to 300 rows
            while (true) {
                while (mapKey != null) {
                    try {
                        pdu
                                .add(new VariableBinding(OidsTau.fxsDialPlanTable
                                        .get(mapKey)));
                    } catch (Exception exception) {
                        LogWriter.snmp
                                .error(Convert.concatObj(new Object[] {
                                        "Got exception adding vb with key = ", mapKey}),
                                        exception);
                    }
                    mapKey = container.higherKey(mapKey);
                }
                if (pdu.size() == 0) { // take all
                    one_request = 0;
                    for (OID loopOid : OidsTau.fxsDialPlanTable.values()) {
                        pdu.add(new VariableBinding(new OID(loopOid).append(ndial)));
                    }
                }
                else {
                    // Caller-driven request: 300 makes the loop return after this single reply.
                    ndial = 300;
                }

                LogWriter.snmp.debug("Going to call sendSnmpRequest");
                sret = getEngine().sendSnmpRequest(snmpParams, pdu);
                checkSnmpResponse(sret);
                LogWriter.snmp.debug("get SNMP sret = ", sret);
                PDU respPdu = sret.getPdu();
                if (one_request == 1)
                    container.clear();

                for (int i = 0; i < respPdu.size(); i++) {
                    VariableBinding vb = respPdu.get(i);
                    try {
                        String oid = vb.getOid().toString();
                        // Row index and OID text are read from the full OID before trim() removes
                        // the index for the lookup below.
                        int cur = vb.getOid().last();
                        // snmp4j's trim() returns a copy without the row index.
                        OID tempOid = vb.getOid().trim();
                        mapKey = SnmpOids.findName(OidsTau.fxsDialPlanTable, tempOid);
                        if (mapKey == null) {
                            LogWriter.snmp.warn("Unable to process OID ",
                                    oid.toString());
                            // An unknown OID is logged and skipped, and processing continues with
                            // the next binding of the same row.
                            continue;
                        } else {
                            // A missing host marks the first unused dial plan row; ndial is set so
                            // the loop returns after this pass, and break drops the rest of the
                            // reply.
                            if (mapKey.endsWith("fxsDialPlanHost")
                                    && (vb.getVariable().toString().equals(
                                    "noSuchObject") || vb.getVariable().toString()
                                    .equals("noSuchInstance"))) {
                                ndial = 300;
                                break;
                            } else {
                                // The dial plan type number goes through DialPlanType.getByNumber
                                // and its toString.
                                if (mapKey.endsWith("DialPlanType")) {
                                    container
                                            .put(cur + mapKey, new PropItem(mapKey, "",
                                                    PropTypes.STR_255, DialPlanType
                                                            .getByNumber(vb.getVariable().toInt())
                                                    .toString(), oid));
                                } else if (mapKey.endsWith("DialPlanTimeout")
                                        || mapKey.endsWith("DialPlanPtime")) {
                                    // Timeout and ptime show the number followed by the localized
                                    // seconds message.
                                    container.put(cur + mapKey,
                                            new PropItem(mapKey, "",
                                                    PropTypes.STR_255, vb.getVariable()
                                                    .toString()
                                                    + Msg
                                                            .getMessage("server.tau.tauget.seconds"),
                                                    oid));
                                } else if (mapKey.endsWith("Host")
                                        || mapKey.endsWith("Digits")
                                        || mapKey.endsWith("AccessMask")
                                        || mapKey.endsWith("Modifier")) {

                                    // Host, digits, access mask and modifier are decoded as text.
                                    container
                                            .put(cur + mapKey, new PropItem(mapKey, "",
                                                    PropTypes.STR_255, SnmpConversions
                                                            .convertUTFString(vb
                                                                    .getVariable()), oid));
                                } else {
                                    container
                                            .put(cur + mapKey, new PropItem(mapKey, "",
                                                    SnmpOids.getPropType(vb), vb
                                                            .getVariable().toString(), oid));
                                }
                            }
                        }
                    } catch (Exception exception) {
                        LogWriter.snmp.error(Convert.concatObj(new Object[] {
                                "Unable to process VB : ", vb.getOid().toString(),
                                " = ", vb.getVariable().toString()}), exception);

                    }
                }

                ndial++;
                pdu.clear();
                mapKey = "";

                if (ndial > 300) {
                    LogWriter.snmp.debug("Finish");

                    return container;
                }
            }
        } catch (CyberixException ex) {
            throw ex;
        } catch (Exception e) {
            LogWriter.snmp.error("System error for handle 'PP4x.getGeneral'", e);
            throw new SystemErrorException(e, new Object[] {
                    SystemLanguageLabel.SNMP_GENERAL_ERROR.getName(),
                    " 'GET_GENERAL' :\n", e.getMessage() });
        }

    }

    /**
     * Reads the three regular-expression dialing scalars, on/off state, protocol and text, in one
     * GET and fills a new RegexpDialData with them.
     */
    public RegexpDialData get_RegexpDialData(SnmpParams snmpParams)
            throws CyberixException {
        LogWriter.snmp.debug("Start");
        RegexpDialData result = new RegexpDialData();
        Map<Integer, Integer> indexMap = new TreeMap<>();
        int indSet = 0;
        String mapKey = null;
        try {
            SnmpEngine.SnmpReturn sret = null;
            PDU pdu = new PDU();
            pdu.setType(PDU.GET);

            pdu.add(new VariableBinding(new OID(
                    OidsTau.tauDialRegularOn_oid)));
            pdu.add(new VariableBinding(new OID(
                    OidsTau.tauDialRegularProtocol_oid)));
            pdu.add(new VariableBinding(new OID(
                    OidsTau.tauDialRegularText_oid)));

            boolean doLoop = true;

            LogWriter.snmp.debug(pdu.toString());
            sret = getEngine().sendSnmpRequest(snmpParams, pdu);
            checkSnmpResponse(sret);
            PDU respPDU = sret.getPdu();
            LogWriter.snmp.debug(respPDU.toString());
            for (int i = 0; i < respPDU.size(); i++) {

                // A single missing scalar aborts the read with the snmpdnottakedata message; no
                // partly filled result is returned.
                if (respPDU.get(i).getVariable().isException()) {
                    throw new MsgException(
                            "system.server.snmphandler.error.snmpdnottakedata");
                }

                // The reply OID is compared with each requested OID, and only matching bindings
                // set a field; others are ignored.
                OID oidReq = new OID(respPDU.get(i).getOid());
                if (oidReq.equals(OidsTau.tauDialRegularOn_oid)) {

                    // On/off uses OnOffEnum.getByIdx, the protocol uses
                    // RegExpDialProtoType.getByNumber, and the text is taken as the raw value
                    // string.
                    result.setRegexpDialOn(OnOffEnum.getByIdx(respPDU.get(i)
                            .getVariable().toInt()));
                } else if (oidReq
                        .equals(OidsTau.tauDialRegularProtocol_oid)) {

                    result.setProto(RegExpDialProtoType.getByNumber(respPDU
                            .get(i).getVariable().toInt()));
                } else if (oidReq.equals(OidsTau.tauDialRegularText_oid)) {

                    result.setText(respPDU.get(i).getVariable().toString());
                }

            }

        } catch (CyberixException exs) {
            throw exs;
        } catch (Exception e) {
            LogWriter.snmp.error("err", e);
            throw new SystemErrorException(e, new Object[] {Msg
                    .getMessage("system.server.error.data.retrieve2",
                            new Object[] {"DialRegular", e.getMessage()})});
        }
        LogWriter.snmp.debug("Finish");
        indexMap.clear();
        return result;
    }


    /**
     * Same three values as get_RegexpDialData, but read from the per-profile columns with the
     * profile number appended as the row index.
     */
    public RegexpDialData get_RegexpDialDataProfile(SnmpParams snmpParams, int profile)
            throws CyberixException {
        LogWriter.snmp.debug("Start");
        RegexpDialData result = new RegexpDialData();
        Map<Integer, Integer> indexMap = new TreeMap<>();
        int indSet = 0;
        String mapKey = null;
        try {
            SnmpEngine.SnmpReturn sret = null;
            PDU pdu = new PDU();
            pdu.setType(PDU.GET);

            // E.g. profile 2 requests each column OID followed by .2.
            pdu.add(new VariableBinding(new OID(
                    OidsTau.tauDialRegularOn_oidProfile).append(profile)));
            pdu.add(new VariableBinding(new OID(
                    OidsTau.tauDialRegularProtocol_oidProfile).append(profile)));
            pdu.add(new VariableBinding(new OID(
                    OidsTau.tauDialRegularText_oidProfile).append(profile)));

            boolean doLoop = true;

            LogWriter.snmp.debug(pdu.toString());
            sret = getEngine().sendSnmpRequest(snmpParams, pdu);
            checkSnmpResponse(sret);
            PDU respPDU = sret.getPdu();
            LogWriter.snmp.debug(respPDU.toString());
            for (int i = 0; i < respPDU.size(); i++) {

                if (respPDU.get(i).getVariable().isException()) {
                    throw new MsgException(
                            "system.server.snmphandler.error.snmpdnottakedata");
                }

                // trim() drops the profile index from the reply OID so it can be compared with the
                // bare column OIDs, which were requested with the index appended.
                OID oidReq = new OID(respPDU.get(i).getOid()).trim();
                if (oidReq.equals(OidsTau.tauDialRegularOn_oidProfile)) {

                    result.setRegexpDialOn(OnOffEnum.getByIdx(respPDU.get(i)
                            .getVariable().toInt()));
                } else if (oidReq
                        .equals(OidsTau.tauDialRegularProtocol_oidProfile)) {

                    result.setProto(RegExpDialProtoType.getByNumber(respPDU
                            .get(i).getVariable().toInt()));
                } else if (oidReq.equals(OidsTau.tauDialRegularText_oidProfile)) {

                    result.setText(respPDU.get(i).getVariable().toString());
                }

            }

        } catch (CyberixException exs) {
            throw exs;
        } catch (Exception e) {
            LogWriter.snmp.error("err", e);
            throw new SystemErrorException(e, new Object[] {Msg
                    .getMessage("system.server.error.data.retrieve2",
                            new Object[] {"DialRegular", e.getMessage()})});
        }
        LogWriter.snmp.debug("Finish");
        indexMap.clear();
        return result;
    }


    /**
     * Reads eight service codes in one GET and builds one DvoInfo per recognised code, in the
     * order the bindings appear in the reply. Each item gets dial strings derived from the code;
     * the four forwarding services also get an option string.
     */
    public List<DvoInfo> get_DVO(SnmpParams snmpParams)
            throws CyberixException {
        LogWriter.snmp.debug("Start");
        String mapKey = null;
        List<DvoInfo> result = new ArrayList<DvoInfo>();
        try {
            SnmpEngine.SnmpReturn sret = null;
            PDU pdu = new PDU();
            pdu.setType(PDU.GET);

            pdu.add(new VariableBinding(new OID(
                    OidsTau.tauVoipDvoCtAttended)));
            pdu
                    .add(new VariableBinding(new OID(
                            OidsTau.tauVoipDvoCtUnattended)));
            pdu.add(new VariableBinding(new OID(
                    OidsTau.tauVoipDvoCfUnconditional)));
            pdu.add(new VariableBinding(new OID(
                    OidsTau.tauVoipDvoCfBusy)));
            pdu.add(new VariableBinding(new OID(
                    OidsTau.tauVoipDvoCfNoanswer)));
            pdu.add(new VariableBinding(new OID(
                    OidsTau.tauVoipDvoCfService)));
            pdu.add(new VariableBinding(new OID(
                    OidsTau.tauVoipDvoCallwaiting)));
            pdu
                    .add(new VariableBinding(new OID(
                            OidsTau.tauVoipDvoDoDisturb)));

            LogWriter.snmp.debug(pdu.toString());
            sret = getEngine().sendSnmpRequest(snmpParams, pdu);
            checkSnmpResponse(sret);
            PDU respPDU = sret.getPdu();
            LogWriter.snmp.debug(respPDU.toString());
            for (int i = 0; i < respPDU.size(); i++) {

                // One missing code fails the whole call with the snmpdnottakedata message.
                if (respPDU.get(i).getVariable().isException()) {
                    throw new MsgException(
                            "system.server.snmphandler.error.snmpdnottakedata");
                }

                OID oidReq = new OID(respPDU.get(i).getOid());
                String val = respPDU.get(i).getVariable().toString();
                // The strings are built from the raw value text; for a code 21 this gives activate
                // *21#, deactivate #21# and control *#21#.
                DvoInfo item =  new DvoInfo();
                item.setcode(val);
                item.setactivate("*"+val+"#");
                item.setdeactivate("#"+val+"#");
                item.setcontrol("*#"+val+"#");
                // The reply OID picks the fixed English label; a binding matching none of the
                // eight OIDs is built but never added.
                if (oidReq.equals(OidsTau.tauVoipDvoCtAttended)) {

                    item.setid("Call transfer attended");
                    result.add(item);

                } else if (oidReq
                        .equals(OidsTau.tauVoipDvoCtUnattended)) {
                    item.setid("Call transfer unattended");
                    result.add(item);

                } else if (oidReq.equals(OidsTau.tauVoipDvoCfUnconditional))
                {
                    item.setid("Call forward unconditional");
                    // Forwarding services add an option pattern; with code 21 it is *21*option#,
                    // the word option kept literally in the string.
                    item.setoption("*"+val+"*option#");

                    result.add(item);
                } else if (oidReq.equals(OidsTau.tauVoipDvoCfBusy))
                {
                    item.setid("Call forward on busy");
                    item.setoption("*"+val+"*option#");

                    result.add(item);
                } else if (oidReq.equals(OidsTau.tauVoipDvoCfNoanswer))
                {
                    item.setid("Call forward on no answer");
                    item.setoption("*"+val+"*option#");
                    result.add(item);
                } else if (oidReq.equals(OidsTau.tauVoipDvoCfService))
                {
                    item.setid("Call forward on out of service");
                    item.setoption("*"+val+"*option#");

                    result.add(item);
                } else if (oidReq.equals(OidsTau.tauVoipDvoCallwaiting))
                {
                    item.setid("Call waiting");
                    result.add(item);
                } else if (oidReq.equals(OidsTau.tauVoipDvoDoDisturb))
                {
                    item.setid("Do not disturb");
                    result.add(item);
                }
            }

        } catch (CyberixException exs) {
            throw exs;
        } catch (Exception e) {
            LogWriter.snmp.error("err", e);
            throw new SystemErrorException(e, new Object[] {Msg
                    .getMessage("system.server.error.data.retrieve2",
                            new Object[] {"DVO", e.getMessage()})});
        }
        LogWriter.snmp.debug("Finish");
        return result;
    }


    /*
     * Scalar params retrieving; a positive index is appended to every OID.
     */
    public void getScalarsParamsWithIndex(
            SnmpParams snmpParams,
            Map<String, PropItem> props, Logger logger, int anyIndex)
            throws CyberixException {
        SnmpEngine.SnmpReturn sret = null;
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        // Maps each requested OID back to the PropItem that supplied it, so reply bindings can be
        // matched by OID equality.
        Map<OID, PropItem> oidMap = new HashMap<OID, PropItem>();
        for (PropItem propItem : props.values()) {
            String strOid = propItem.getOid();
            // Items without an OID string are not requested and keep their current values.
            if (strOid == null) {
                continue;
            }

            OID loopOid = new OID(strOid);

            if (loopOid!=null) {

                // A positive anyIndex is appended, e.g. a base OID with anyIndex 3 becomes base.3;
                // zero or a negative value leaves the OID as stored.
                if (anyIndex>0) { loopOid.append(anyIndex); }
                pdu.add(new VariableBinding(loopOid));
                // The binding is added before this check, so a repeated OID is still requested,
                // but only the first PropItem stays mapped to it and the duplicate is logged.
                if (oidMap.containsKey(loopOid)) {
                    logger.error("Duplicate OID : ", loopOid);
                    continue;
                }
                oidMap.put(loopOid, propItem);
            }


        }

        // Fails early with the nooidinfo message when no item had an OID.
        if (pdu.size()==0) {
            throw new MsgException("system.server.snmphandler.error.nooidinfo");
        }

        PDU respPdu = null;
        sret = getEngine().sendSnmpRequest(snmpParams, pdu);
        checkSnmpResponse(sret);

        if (sret!=null) {
            respPdu = sret.getPdu();
        }

        if (respPdu!=null) {
            // The reply is dumped at debug level together with the items; a missing PDU ends the
            // call with the nopdureturned message.
            logger.debug("Response PDU: ", ServerDumpTools.printSnmpPdu(respPdu, props));
        } else {
            throw new MsgException("system.server.snmphandler.error.nopdureturned");
        }

        for (VariableBinding vb : respPdu.toArray()) {
            PropItem item = null;
            try {
                OID oidBuffer = vb.getOid();
                // Looked up with the full reply OID, index included, so it matches the key stored
                // above.
                item = oidMap.get(oidBuffer);
                // A value the device reports as an exception marks the item with the
                // option-not-found label and hides it by setting its visibility to 0.
                if (vb.isException()) {
                    item.setWrongValue(CommonLanguageLabel.OPTION_NOT_FOUND.getName());
                    item.setVisible(0);
                } else {
                    // Otherwise ServerSnmpTools.setValue writes the variable into the item, which
                    // is the caller's own PropItem from props.
                    ServerSnmpTools.setValue(item, vb.getVariable());
                }
            } catch (Exception e) {
                // If the reply OID was not mapped, item is null and only the log entry is written;
                // otherwise the error text is stored on the item as its wrong value.
                if (item!=null) {
                    item.setWrongValue(new Object[] {Msg
                            .getMessage("server.tau.tauget.error.obtain"), e});
                }

                logger.error(Convert.concatObj(new Object[] {"Unable to process VB with oid '",
                                vb.getOid().toString(),
                                "'"}), e);
            }
        }
        oidMap.clear();
        // Runs after all values are set, since it reads the visibility flags the loop above may
        // have cleared.
        hideEmptySeparators(props, logger);
    }

    /**
     * For each hidden item that names a separator present in props, hides that separator too, so
     * one hidden item is enough to hide it. Only flags on the items change, never the map's keys,
     * so iterating over props.values() while updating leaves the map's structure untouched.
     */
    private void hideEmptySeparators(Map<String, PropItem> props, Logger logger) {
        for (PropItem prop : props.values()) {
            if (!prop.isVisible() && prop.getPropSeparator()!=null &&
                    props.get(prop.getPropSeparator())!=null) {
                props.get(prop.getPropSeparator()).setVisible(0);
            }
        }
    }


}
