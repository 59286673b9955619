/*
 * Reads configuration and statistics tables from an SNMP agent and turns each table into a list of
 * row objects, one per port or row index, using the engine returned by getEngine(). Many readers
 * work in two steps. A first request finds which rows exist and creates them in a TreeMap keyed by
 * index, then further GETs or column walks fill those rows, and the map's values come back in
 * index order. Responses are checked either by checkSnmpResponse or by the more lenient
 * checkTopGateResponse. The scalar readers write values straight into the PropItem maps the caller
 * passes in; no fields are kept between calls.
 */
package org.cyberix.ems.web.server.command.topgate.commander;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.module.topgate.TopGate6xxCRC4Bits;
import org.cyberix.ems.web.common.module.topgate.TopGate6xxE1StatusBits;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.snmp.On1Off0Enum;
import org.cyberix.ems.web.common.snmp.OnOffEnum;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.common.topgate.BitMaskContainer;
import org.cyberix.ems.web.common.topgate.E1CompressionEnum;
import org.cyberix.ems.web.common.topgate.E1FramedEnum;
import org.cyberix.ems.web.common.topgate.E1FreqSourceEnum;
import org.cyberix.ems.web.common.topgate.E1ModeEnum;
import org.cyberix.ems.web.common.topgate.E1ProtLevelEnum;
import org.cyberix.ems.web.common.topgate.E1SendTypeEnum;
import org.cyberix.ems.web.common.topgate.E1SpregModeEnum;
import org.cyberix.ems.web.common.topgate.E1SyncSourceEnum;
import org.cyberix.ems.web.common.topgate.EthDuplexModeEnum;
import org.cyberix.ems.web.common.topgate.EthModeEnum;
import org.cyberix.ems.web.common.topgate.EthPriorityModeEnum;
import org.cyberix.ems.web.common.topgate.EthReservModeEnum;
import org.cyberix.ems.web.common.topgate.EthSecurityEnum;
import org.cyberix.ems.web.common.topgate.EthTypeEnum;
import org.cyberix.ems.web.common.topgate.RstpP2PEnum;
import org.cyberix.ems.web.common.topgate.RstpRoleEnum;
import org.cyberix.ems.web.common.topgate.RstpStateEnum;
import org.cyberix.ems.web.common.topgate.TDMAdminStatus;
import org.cyberix.ems.web.common.topgate.TDMConfiguredEnum;
import org.cyberix.ems.web.common.topgate.TDMInterpMode;
import org.cyberix.ems.web.common.topgate.TDMLostRequestEnum;
import org.cyberix.ems.web.common.topgate.TDMProtocol;
import org.cyberix.ems.web.common.topgate.TDMRedundancyEnabled;
import org.cyberix.ems.web.common.topgate.TDMRedundancyUseIP;
import org.cyberix.ems.web.common.topgate.TDMUseConstSpeedEnum;
import org.cyberix.ems.web.common.topgate.TDMUseIpEnum;
import org.cyberix.ems.web.common.topgate.TopGate6xxADCStatsTableInfo;
import org.cyberix.ems.web.common.topgate.TopGate6xxE1ConfigTableInfo;
import org.cyberix.ems.web.common.topgate.TopGate6xxE1StatsTableField;
import org.cyberix.ems.web.common.topgate.TopGate6xxE1StatsTableInfo;
import org.cyberix.ems.web.common.topgate.TopGate6xxTDMConfigTableInfo;
import org.cyberix.ems.web.common.topgate.TopGate6xxTDMRedundancyConfigTableInfo;
import org.cyberix.ems.web.common.topgate.TopGate6xxTDMStatsTableField;
import org.cyberix.ems.web.common.topgate.TopGate6xxTDMStatsTableInfo;
import org.cyberix.ems.web.common.topgate.TopGateE1LiuStatsTableInfo;
import org.cyberix.ems.web.common.topgate.TopGateE1PacketStatsTableInfo;
import org.cyberix.ems.web.common.topgate.TopGateE1StateParamsTableInfo;
import org.cyberix.ems.web.common.topgate.TopGateE1TableField;
import org.cyberix.ems.web.common.topgate.TopGateE1TableInfo;
import org.cyberix.ems.web.common.topgate.TopGateE1TimeStatsTableInfo;
import org.cyberix.ems.web.common.topgate.TopGateEthStatsTableInfo;
import org.cyberix.ems.web.common.topgate.TopGateEthTableInfo;
import org.cyberix.ems.web.common.topgate.TopGateRstpInterfTableInfo;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.SnmpMacAddress;
import org.cyberix.ems.web.server.snmp.SnmpOids;
import org.cyberix.ems.web.server.snmp.topgate.OidsTopGate;
import org.cyberix.ems.web.server.snmp.topgate.TopGate6xxOids;
import org.cyberix.ems.web.server.snmp.variable.DateAndTimeVariableHandler;
import org.cyberix.ems.web.server.snmp.variable.FloatHexVariableHandler;
import org.cyberix.ems.web.server.tools.ServerDumpTools;
import org.cyberix.ems.web.server.tools.ServerSnmpTools;
import org.snmp4j.PDU;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * Class TopGate (get commands)
 */
@Deprecated
public class SnmpTopGateGet extends SnmpHandler {

    /**
     * Returns the TDM config row stored under idx, creating it on first use. A missing entry is
     * signalled by throwing inside the try, so the catch builds a fresh row, sets its id to idx -
     * 1 (row index 3 gets id 2) and stores it in the map. Later calls for the same index then
     * return that same object, which is how the column loops in getTG6xxTDMConfig gather every
     * column of one index into one row.
     */
    private static TopGate6xxTDMConfigTableInfo getTGDescriptionInfo(Integer idx, Map<Integer, TopGate6xxTDMConfigTableInfo> indexMap) {
        TopGate6xxTDMConfigTableInfo rezult;
        try {
            rezult = indexMap.get(idx);
            if (rezult == null) {
                throw new Exception("");
            }
        } catch (Exception iex) {
            rezult = new TopGate6xxTDMConfigTableInfo();
            rezult.setId(idx - 1);
            indexMap.put(idx, rezult);
        }

        return rezult;
    }

    /**
     * Same get-or-create lookup as getTGDescriptionInfo, but for E1 config rows, and it does not
     * set an id. The row's place in the returned list therefore comes only from the TreeMap key,
     * which is the last arc of the walked OID.
     */
    private static TopGate6xxE1ConfigTableInfo getDescriptionInfo(Integer idx, Map<Integer, TopGate6xxE1ConfigTableInfo> indexMap) {
        TopGate6xxE1ConfigTableInfo rezult;
        try {
            rezult = indexMap.get(idx);
            if (rezult == null) {
                throw new Exception("");
            }
        } catch (Exception iex) {
            rezult = new TopGate6xxE1ConfigTableInfo();
            indexMap.put(idx, rezult);
        }

        return rezult;
    }

    /**
     * Serial numbers are not read by this handler. Every call throws MessageException with the
     * NOT_IMPLEMENTED label, so callers must be ready to handle that exception rather than expect
     * a value.
     */
    @Override
    protected String getSerialNumber(SnmpObj snmpObj, Logger log,
                                     EmsSessionType session) throws CyberixException {
        throw new MessageException(SystemLanguageLabel.NOT_IMPLEMENTED.getName());
    }

    /**
     * Firmware revision is also not supported through this override and always throws with the
     * nogetfirmware message key. The firmware version scalar is read by getGeneral instead.
     */
    @Override
    public String getFirmwareRevision(SnmpObj snmpObj, Logger log,
            EmsSessionType session) throws CyberixException {
        throw new MsgException("system.server.snmphandler.error.nogetfirmware");
    }

    /**
     * Function which process "TopGate.getGeneral" command
     * @param snmpParams SNMP Parameters
     * @param _container Properties container
     * @return Properties container
     * @throws CyberixException
     */
    public Map<String, PropItem> getGeneral(SnmpParams snmpParams,
            Map<String, PropItem> _container) throws CyberixException {
        // Sends one GET for the hardware, firmware and software version scalars and returns a new
        // TreeMap that holds only a FirmwareVersion property. The _container argument is only
        // written to the debug log, so none of the caller's entries appear in the result.
        LogWriter.snmp.debug("Start");
        LogWriter.snmp.debug("snmpParams = ", snmpParams);
        LogWriter.snmp.debug("container = ", _container);
        String hardwareVersion = null;
        // fwVersion starts as a non-null string, so if the answer has no firmware binding the
        // returned property still gets a string value and not null. The hardware and software
        // versions start as null.
        String fwVersion = "";
        String softwareVersion = null;

        try {
            // Get parameters
            PDU pdu = new PDU();
            pdu.setType(PDU.GET);
            // Prepare result container
            TreeMap<String, PropItem> container = new TreeMap<String, PropItem>();
            // Prepare PDU
            pdu.add(new VariableBinding(OidsTopGate.hardwareVersion));
            pdu.add(new VariableBinding(OidsTopGate.fwVersion));
            pdu.add(new VariableBinding(OidsTopGate.softwareVersion));
            // Request data
            LogWriter.snmp.debug("Going to call sendSnmpRequest");
            SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(
                    snmpParams, pdu);
            // The bindings are read only after the response has passed checkSnmpResponse. A
            // response that fails this check leaves through the catch blocks below.
            checkSnmpResponse(sret);
            // PDU answer
            PDU respPdu = sret.getPdu();
            // Reading data
            VariableBinding vb;
            // Bindings are matched by exact OID equality and not by position, so the order of the
            // answers does not matter. Any OID other than the three requested is ignored.
            for (int i = 0; i < respPdu.size(); i++) {
                vb = respPdu.get(i);
                // Each binding is converted in its own try, so a failure on one value is logged
                // with its OID and the loop goes on to the others.
                try {
                    if (vb.getOid().equals(OidsTopGate.hardwareVersion)) {
                        hardwareVersion = vb.getVariable().toString();
                    } else if (vb.getOid().equals(OidsTopGate.fwVersion)) {
                        fwVersion = vb.getVariable().toString();
                    } else if (vb.getOid().equals(OidsTopGate.softwareVersion)) {
                        softwareVersion = vb.getVariable().toString();
                    }
                } catch (Exception exception) {
                    LogWriter.snmp.error(Convert.concatObj(
                            new Object[] { "Unable to process VB : ",
                                    vb.getOid(), " = ",
                                    vb.getVariable().toString() }), exception);
                }
            }

            String version = "";
            if (hardwareVersion != null)
                version = version + "HV '" + hardwareVersion + "' ";
            if (fwVersion != null)
                version = version + "FV '" + fwVersion + "' ";
            if (softwareVersion != null)
                version = version + "SF '" + softwareVersion + "'";
            // container was created empty a few lines above, so clear() removes nothing. The
            // single put is the whole result: a STR_255 property carrying the firmware text and
            // the firmware OID string.
            container.clear();
            container.put("FirmwareVersion", new PropItem("FirmwareVersion", "", EmsConst.PropTypes.STR_255, fwVersion, OidsTopGate.fwVersion.toString()));
            LogWriter.snmp.debug("Finish");
            return container;
        } catch (CyberixException ex) {
            // Cyberix errors pass through unchanged. Anything else is logged and wrapped as a system
            // error that names GET_GENERAL.
            throw ex;
        } catch (Exception e) {
            LogWriter.snmp.error("System error for handle 'TopGate.getGeneral'", e);
            throw new SystemErrorException(e, new Object[]{
                    SystemLanguageLabel.SNMP_GENERAL_ERROR.getName(), " 'GET_GENERAL' :\n", e.getMessage()});
        }

    }

    /**
     * Function gets scalar values from SNMP agent and stores them into the given properties
     */
    @Deprecated
    public void getScalarsParams(SnmpParams snmpParams, Map<String, PropItem> props, Logger logger) throws CyberixException {

        // Builds one GET from the OID of every PropItem in props, sends it, and writes each answer
        // back into the item whose OID matches. oidMap links each requested OID to its item, so
        // answers are routed by OID whatever their order in the response.
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        PropItem propItem;
        Map<OID, PropItem> oidMap = new HashMap<OID, PropItem>();
        Iterator<PropItem> it = props.values().iterator();
        while (it.hasNext()) {
            propItem = it.next();
            String strOid = propItem.getOid();
            OID loopOid = new OID(strOid);
            if (loopOid != null) {
                pdu.add(new VariableBinding(loopOid));
                // A duplicate OID is still added to the PDU a second time, but only the first item
                // with it is kept in oidMap. That first item receives both answers, and the later
                // item with the same OID is never written.
                if (oidMap.containsKey(loopOid)) {
                    logger.error("Duplicate OID : ", loopOid);
                } else {
                    oidMap.put(loopOid, propItem);
                }
            }
        }

        // An empty props map gives an empty PDU, which is refused here before any network call is
        // made.
        if (pdu.size() == 0) {
            throw new MsgException(
                    "system.server.snmphandler.error.nooidinfo");
        }

        PDU respPdu = null;
        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(
                snmpParams, pdu);
        // checkTopGateResponse lets responses with noSuchName or genErr status through, so such a
        // response still reaches the binding loop, where values are set item by item.
        checkTopGateResponse(sret);
        // When no PDU comes back, respPdu stays null and the else branch at the end throws
        // nopdureturned.
        if (sret != null) {
            respPdu = sret.getPdu();
        }
        if (respPdu != null) {
            logger.debug("Response PDU: ",
                    ServerDumpTools.printSnmpPdu(respPdu, props));
            VariableBinding vbs[] = respPdu.toArray();
            OID oidBuffer = null;
            for (VariableBinding vb : vbs) {
                propItem = null;
                try {
                    oidBuffer = vb.getOid();
                    propItem = oidMap.get(oidBuffer);
                    // An SNMP exception value such as noSuchObject gives the item the
                    // OPTION_NOT_FOUND label as its wrong value instead of a real value.
                    if (vb.isException()) {
                        propItem.setWrongValue(CommonLanguageLabel.OPTION_NOT_FOUND.getName());
                    } else {
                        ServerSnmpTools.setValue(propItem, vb.getVariable());
                    }
                } catch (Exception e) {
                    // When the answered OID is not in oidMap, propItem is null. The call above
                    // then throws NullPointerException and only the log line below is written. For
                    // a known item, a failed conversion is stored as its wrong value using the
                    // gain message with the exception.
                    if (propItem != null) {
                        propItem.setWrongValue(Msg.getMessage(
                                "server.topgate.error.gain",
                                new Object[]{e}));
                    }
                    logger.error(Convert.concatObj(new Object[]{
                            "Unable to process VB with oid '",
                            vb.getOid().toString(), "'"}), e);
                }
            }
            // The map is emptied once all answers are applied. The values stay in the PropItem
            // objects held by props.
            oidMap.clear();
        } else {
            throw new MsgException(
                    "system.server.snmphandler.error.nopdureturned");
        }
    }

    /**
     * Read Ethernet params values
     * @param snmpParams SNMP Parameters
     * @return List of TableValues obtained by table name
     * @throws CyberixException
     */
    public List<TopGateEthTableInfo> getEthConfig(SnmpParams snmpParams) throws CyberixException {
        // Reads the Ethernet port table in two steps. A GET of the ethType column for ports 1 to
        // 16 decides which ports exist and creates their rows. A GETBULK walk over the table then
        // fills the other columns, for those ports only. A failure in the first step is logged and
        // keeps the rows found so far; a failure in the walk is thrown.
        LogWriter.snmp.debug("Start");
        List<TopGateEthTableInfo> result = new ArrayList<TopGateEthTableInfo>();
        Map<Integer, TopGateEthTableInfo> tmpResult = new TreeMap<Integer, TopGateEthTableInfo>();
       String mapKey = null;
        // First read ethType to find the existing ports
        try {
            // Get parameters
            PDU pduCounter = new PDU();
            pduCounter.setType(PDU.GET);
            // Each binding is the ethType column OID followed by the port number and a trailing 0,
            // so port 5 is requested as ethType.5.0.
            for (int i = 0; i < 16; i++) {
                pduCounter.add(new VariableBinding(new OID(OidsTopGate.ethEntry.get("ethType")).append(i + 1).append(0)));
            }
            // Request data
            SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pduCounter);
            // The lenient check lets a response with noSuchName or genErr status through, so an
            // error raised by some of the 16 probed ports does not stop the others from being
            // read.
            checkTopGateResponse(sret);
            PDU respPDU = sret.getPdu();
            LogWriter.snmp.debug(respPDU.toString());
            for (int i = 0; i < respPDU.size(); i++) {
                // Exception values are skipped, so only ports that answer with a real ethType
                // value get a row.
                if (!respPDU.get(i).getVariable().isException()) {
                    // The port number is read from arc 11 (counting from 0). With the trailing 0
                    // after it, a full instance OID has at least 13 arcs, and shorter OIDs are not
                    // treated as rows.
                    if (respPDU.get(i).getOid().size() >= 13) {
                        int index = respPDU.get(i).getOid().get(11);
                        // trim() is applied twice to drop the trailing 0 and the port arc, leaving
                        // the column OID that findName looks up in ethEntry. An OID that maps to
                        // no known column is logged and skipped.
                        mapKey = SnmpOids.findName(OidsTopGate.ethEntry, respPDU.get(i).getOid().trim().trim());
                        if(mapKey == null){
                            LogWriter.snmp.warn("Unable to process OID ",respPDU.get(i).getOid().toString());
                            continue;
                        }
                        if (mapKey.equals("ethType")) {
                            // Reading data
                            if(!tmpResult.containsKey(index)) {
                                // The containsKey guard above keeps the first row if a port were
                                // answered twice. The row id is the port minus one, so port 1
                                // becomes id 0.
                                TopGateEthTableInfo tableInfo = new TopGateEthTableInfo();
                                tableInfo.setethType(EthTypeEnum.getByNumber(respPDU.get(i).getVariable().toInt()));
                                tableInfo.setid(index - 1);
                                tmpResult.put(index, tableInfo);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Discovery errors are only logged. The walk below still runs, but without rows it can
            // only log 'No table item' warnings and returns an empty list.
            LogWriter.snmp.error("err", e);
        }

        try {
            // Get parameters
            PDU pdu = new PDU();
            // The walk starts at preEthEntry and asks for up to 10 successors per request. Each
            // later round is seeded from the last binding of the previous answer.
            pdu.setType(PDU.GETBULK);
            pdu.setMaxRepetitions(10);
            pdu.add(new VariableBinding(new OID(OidsTopGate.preEthEntry)));
            boolean doLoop = true;
            while (doLoop) {
                LogWriter.snmp.debug(pdu.toString());
                 // Request data
                SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu);
                checkSnmpResponse(sret);
                PDU respPDU = sret.getPdu();
                LogWriter.snmp.debug(respPDU.toString());
                // An answer with no bindings ends the walk.
                if (respPDU.size() < 1) {
                    doLoop = false;
                    continue;
                }
                for (int i = 0; i < respPDU.size(); i++) {
                    if (!respPDU.get(i).getVariable().isException()) {
                        // Reading data
                        if (respPDU.get(i).getOid().size() >= 13) {
                            // As in discovery, arc 11 holds the port, and two trims give the
                            // column OID used for the name lookup.
                            int index = respPDU.get(i).getOid().get(11);
                            mapKey = SnmpOids.findName(OidsTopGate.ethEntry, respPDU.get(i).getOid().trim().trim());
                            if (mapKey == null) {
                                LogWriter.snmp.warn("Unable to process OID ", respPDU.get(i).getOid().toString());
                                continue;
                            }
                            // Values are stored only in rows that the ethType discovery created. A
                            // walked value for any other port is logged as a warning and dropped.
                            TopGateEthTableInfo tableInfo = tmpResult.get(index);
                            if (tableInfo != null) {
                                // Columns are dispatched by name. Enum columns convert through
                                // getByNumber, number columns through toInt, and the status text
                                // through toString. Columns not listed here, including ethType
                                // itself, are ignored during the walk.
                                if (mapKey.equals("ethStringStatus")) {
                                    tableInfo.setethStringStatus(respPDU.get(i).getVariable().toString());
                                } else if (mapKey.equals("ethMode")) {
                                    tableInfo.setethMode(EthModeEnum.getByNumber(respPDU.get(i).getVariable().toInt()));
                                } else if (mapKey.equals("ethReservMode")) {
                                    tableInfo.setethReservMode(EthReservModeEnum.getByNumber(respPDU.get(i).getVariable().toInt()));
                                } else if (mapKey.equals("ethVlan")) {
                                    tableInfo.setethVlan(respPDU.get(i).getVariable().toInt());
                                } else if (mapKey.equals("ethDuplexMode")) {
                                    tableInfo.setethDuplexMode(EthDuplexModeEnum.getByNumber(respPDU.get(i).getVariable().toInt()));
                                } else if (mapKey.equals("ethSecurity")) {
                                    tableInfo.setethSecurity(EthSecurityEnum.getByNumber(respPDU.get(i).getVariable().toInt()));
                                } else if (mapKey.equals("ethPriorityMode")) {
                                    tableInfo.setethPriorityMode(EthPriorityModeEnum.getByNumber(respPDU.get(i).getVariable().toInt()));
                                } else if (mapKey.equals("ethDefaultPriority")) {
                                    tableInfo.setethDefaultPriority(respPDU.get(i).getVariable().toInt());
                                } else if (mapKey.equals("ethIGMPsnooping")) {
                                    tableInfo.setethIGMPsnooping(On1Off0Enum.getByNumber(respPDU.get(i).getVariable().toInt()));
                                } else if (mapKey.equals("ethForceVlan")) {
                                    tableInfo.setethForceVlan(On1Off0Enum.getByNumber(respPDU.get(i).getVariable().toInt()));
                                } else if (mapKey.equals("ethUserport")) {
                                    tableInfo.setethUserport(On1Off0Enum.getByNumber(respPDU.get(i).getVariable().toInt()));
                                } else if (mapKey.equals("ethMaxLearnNum")) {
                                    tableInfo.setethMaxLearnNum(respPDU.get(i).getVariable().toInt());
                                } else if (mapKey.equals("ethIngressRateLimit")) {
                                    tableInfo.setethIngressRateLimit(respPDU.get(i).getVariable().toInt());
                                } else if (mapKey.equals("ethEgressRateLimit")) {
                                    tableInfo.setethEgressRateLimit(respPDU.get(i).getVariable().toInt());
                                }
                            } else {
                                LogWriter.snmp.warn("No table item for index=%d", index);
                            }
                        } else {
                            // A binding whose OID has fewer than 13 arcs is taken as the end of
                            // the Ethernet table. The walk stops, and the remaining bindings of
                            // this answer are not read.
                            doLoop = false;
                            break;
                        }
                    } else {
                        // Any exception value inside the walk, such as endOfMibView, aborts the
                        // whole read with snmpdnottakedata.
                        throw new MsgException("system.server.snmphandler.error.snmpdnottakedata");
                    }
                }
                // The same PDU is reused. It is cleared, then reseeded with the OID held by the
                // last binding of this answer. When doLoop is false nothing is added and the while
                // loop exits.
                pdu.clear();
                if (doLoop) {
                    pdu.add(new VariableBinding(respPDU.get(respPDU.size() - 1).getOid()));
                }
            }
        } catch (CyberixException exs) {
            // Errors from the walk are thrown. Exceptions of the handler's own type pass through
            // unchanged, and anything else is logged and wrapped with the data.retrieve2 message.
            throw exs;
        } catch (Exception e) {
            LogWriter.snmp.error("err", e);
            throw new SystemErrorException(e, new Object[]{Msg.getMessage("system.server.error.data.retrieve2", new Object[]{"ETHERNET",  e.getMessage() })});
        }
        // Rows reach the result in port order because tmpResult is a TreeMap keyed by port.
        result.addAll(tmpResult.values());
        LogWriter.snmp.debug("Finish");

        // Clearing tmpResult after addAll leaves result intact, because result keeps its own
        // references to the row objects.
        tmpResult.clear();
        return result;
    }

    /**
     * Response check for requests where some bindings may fail. A null return or a missing PDU is
     * handed to checkSnmpResponse. Otherwise an error status of noSuchName or genErr is accepted
     * without further checks, and any other status goes through checkSnmpResponse as usual.
     */
    private void checkTopGateResponse(SnmpEngine.SnmpReturn sret) throws CyberixException {
        if (sret == null || sret.getPdu() == null) {
            checkSnmpResponse(sret);
        }
        int errorStatus = sret.getPdu().getErrorStatus();
        // noSuchName and genErr responses are tolerated, everything else is checked as usual
        if (errorStatus != PDU.noSuchName && errorStatus != PDU.genErr) {
            checkSnmpResponse(sret);
        }
    }

    /**
     * Read E1 params values
     * @param snmpParams SNMP Parameters
     * @return List of TableValues obtained by table name
     * @throws CyberixException
     */
    public List<TopGateE1TableInfo> getE1Config(SnmpParams snmpParams) throws CyberixException {
        // Reads the E1 port table. A GET of e1aMode for ports 1 to 24 creates one row per
        // answering port and counts them. Then one GET per counted port reads every field listed
        // by TopGateE1TableField.getOidsFields() and fills the matching row.
        LogWriter.snmp.debug("Start");
        List<TopGateE1TableInfo> result = new ArrayList<TopGateE1TableInfo>();
        Map<Integer, TopGateE1TableInfo> tmpResult = new TreeMap<Integer, TopGateE1TableInfo>();

        String mapKey = null;
        // First we read real port number
        int realInterfaceNumber = 0;
         try {
            // Get parameters
            PDU pduCounter = new PDU();
            pduCounter.setType(PDU.GET);
            // E1 instance OIDs have no trailing 0, so ports are requested as e1aMode.1 to
            // e1aMode.24. For the same reason the length check below is 12 arcs, and one trim is
            // enough to reach the column OID.
            for (int i = 0; i < 24; i++) {
                pduCounter.add(new VariableBinding(new OID(OidsTopGate.e1Entry.get("e1aMode")).append(i + 1)));
            }
            // Request data
            SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pduCounter);
            checkTopGateResponse(sret);
            PDU respPDU = sret.getPdu();
            LogWriter.snmp.debug(respPDU.toString());
            for (int i = 0; i < respPDU.size(); i++) {
                if (!respPDU.get(i).getVariable().isException()) {
                    if (respPDU.get(i).getOid().size() >= 12) {
                        int index = respPDU.get(i).getOid().get(11);
                        mapKey = SnmpOids.findName(OidsTopGate.e1Entry, respPDU.get(i).getOid().trim());
                        if(mapKey == null) {
                            LogWriter.snmp.warn("Unable to process OID ",respPDU.get(i).getOid().toString());
                            continue;
                        }
                        if (mapKey.equals("e1aMode")) {
                            // Reading data
                            if(!tmpResult.containsKey(index)) {
                                TopGateE1TableInfo tableInfo = new TopGateE1TableInfo();
                                tableInfo.sete1aMode(E1ModeEnum.getByNumber(respPDU.get(i).getVariable().toInt()));
                                tableInfo.setid(index - 1);
                                tmpResult.put(index, tableInfo);
                                // realInterfaceNumber counts the discovered ports and sets how
                                // many ports the second loop requests, starting from port 1. With
                                // answers for ports 1, 2 and 3 it is 3, and ports 1, 2 and 3 are
                                // then read.
                                realInterfaceNumber++;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogWriter.snmp.error("err", e);
        }

         try {
            for(int interf = 0; interf< realInterfaceNumber; interf++){
                // Get parameters
                LogWriter.snmp.debug("Get E1 config, index = ", Integer.valueOf(interf+1));
                PDU pdu = new PDU();
                pdu.setType(PDU.GET);
                // One binding is added per configured field, all for the same port, so each
                // request fills a single row.
                for (TopGateE1TableField field : TopGateE1TableField.getOidsFields()) {
                    pdu.add(new VariableBinding(new OID(OidsTopGate.e1Entry.get(field.name())).append(interf + 1)));
                }
                LogWriter.snmp.debug(pdu.toString());
                // Request data
                SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu);
                // Unlike the discovery request, this per-port request goes through
                // checkSnmpResponse and not through the lenient check.
                checkSnmpResponse(sret);
                PDU respPDU = sret.getPdu();
                LogWriter.snmp.debug(respPDU.toString());
                // An answer with no bindings skips this port, and the loop goes on with the next
                // one.
                if (respPDU.size() < 1) {
                    continue;
                }
                for (int i = 0; i < respPDU.size(); i++) {
                    if (!respPDU.get(i).getVariable().isException()) {
                        // Reading data
                        if (respPDU.get(i).getOid().size() >= 12) {
                            int index = respPDU.get(i).getOid().get(11);
                            mapKey = SnmpOids.findName(OidsTopGate.e1Entry, respPDU.get(i).getOid().trim());
                            if (mapKey == null) {
                                LogWriter.snmp.warn("Unable to process OID ", respPDU.get(i).getOid().toString());
                                continue;
                            }
                            // Values are routed by the port read back from each OID. A port with
                            // no discovered row only produces a warning.
                            TopGateE1TableInfo tableInfo = tmpResult.get(index);
                            if (tableInfo != null) {
                                if (mapKey.equals("e1TextStatus")) {
                                    tableInfo.sete1TextStatus(respPDU.get(i).getVariable().toString());
                                } else if (mapKey.equals("e1Description")) {
                                    tableInfo.sete1Description(respPDU.get(i).getVariable().toString());
                                } else if (mapKey.equals("e1DstIP")) {
                                    // e1DstIP arrives as an OctetString. Its raw bytes are wrapped
                                    // in IpAddress to get dotted notation. A binding of any other
                                    // variable type fails the cast and ends in the generic error
                                    // handler below.
                                    OctetString octetString = (OctetString) respPDU.get(i).getVariable();
                                    IpAddress ipAddress = new IpAddress(octetString.toByteArray());
                                    tableInfo.sete1DstIP(ipAddress.toString());
                                } else if (mapKey.equals("e1DstChannel")) {
                                    tableInfo.sete1DstChannel(respPDU.get(i).getVariable().toInt());
                                } else if (mapKey.equals("e1Vlan")) {
                                    tableInfo.sete1Vlan(respPDU.get(i).getVariable().toInt());
                                } else if (mapKey.equals("e1VlanPri")) {
                                    tableInfo.sete1VlanPri(respPDU.get(i).getVariable().toInt());
                                } else if (mapKey.equals("e1ToS")) {
                                    tableInfo.sete1ToS(respPDU.get(i).getVariable().toInt());
                                } else if (mapKey.equals("e1aSetupJBuf")) {
                                    tableInfo.sete1aSetupJBuf(respPDU.get(i).getVariable().toInt());
                                } else if (mapKey.equals("e1aSetupGap")) {
                                    tableInfo.sete1aSetupGap(respPDU.get(i).getVariable().toInt());
                                } else if (mapKey.equals("e1aSetupPayload")) {
                                    tableInfo.sete1aSetupPayload(respPDU.get(i).getVariable().toInt());
                                } else if (mapKey.equals("e1ProtLevel")) {
                                    tableInfo.sete1ProtLevel(E1ProtLevelEnum.getByNumber(respPDU.get(i).getVariable().toInt()));
                                } else if (mapKey.equals("e1Framed")) {
                                    tableInfo.sete1Framed(E1FramedEnum.getByNumber(respPDU.get(i).getVariable().toInt()));
                                } else if (mapKey.equals("recoveryLost")) {
                                    tableInfo.setrecoveryLost(On1Off0Enum.getByNumber(respPDU.get(i).getVariable().toInt()));
                                } else if (mapKey.equals("e1GatewayBypass")) {
                                    tableInfo.sete1GatewayBypass(On1Off0Enum.getByNumber(respPDU.get(i).getVariable().toInt()));
                                } else if (mapKey.equals("e1OutFreq")) {
                                    tableInfo.sete1OutFreq(E1FreqSourceEnum.getByNumber(respPDU.get(i).getVariable().toInt()));
                                } else if (mapKey.equals("e1Compression")) {
                                    tableInfo.sete1Compression(E1CompressionEnum.getByNumber(respPDU.get(i).getVariable().toInt()));
                                } else if (mapKey.equals("e1CompressTime")) {
                                    tableInfo.sete1CompressTime(respPDU.get(i).getVariable().toInt());
                                } else if (mapKey.equals("e1LeftSlip")) {
                                    tableInfo.sete1LeftSlip(respPDU.get(i).getVariable().toInt());
                                } else if (mapKey.equals("e1RightSlip")) {
                                    tableInfo.sete1RightSlip(respPDU.get(i).getVariable().toInt());
                                } else if (mapKey.equals("e1LeftSlipPkt")) {
                                    tableInfo.sete1LeftSlipPkt(respPDU.get(i).getVariable().toInt());
                                } else if (mapKey.equals("e1RightSlipPkt")) {
                                    tableInfo.sete1RightSlipPkt(respPDU.get(i).getVariable().toInt());
                                } else if (mapKey.equals("spregMode")) {
                                    tableInfo.setspregMode(E1SpregModeEnum.getByNumber(respPDU.get(i).getVariable().toInt()));
                                } else if (mapKey.equals("spregQueueSize")) {
                                    tableInfo.setspregQueueSize(respPDU.get(i).getVariable().toInt());
                                }
                            } else {
                                LogWriter.snmp.warn("No table item for index=%d", index);
                            }
                        }
                    } else {
                        // An exception value for any field aborts the whole E1 read with
                        // snmpdnottakedata.
                        throw new MsgException("system.server.snmphandler.error.snmpdnottakedata");
                    }
                }
                pdu.clear();
            }
        } catch (CyberixException exs) {
            throw exs;
        } catch (Exception e) {
            LogWriter.snmp.error("err", e);
            throw new SystemErrorException(e, new Object[]{Msg.getMessage("system.server.error.data.retrieve2", new Object[]{"ETHERNET",  e.getMessage() })});
        }
        result.addAll(tmpResult.values());
        LogWriter.snmp.debug("Finish");

        tmpResult.clear();
        return result;
    }

    /**
     * Ethernet statistics
     * @param snmpParams SNMP Parameters
     * @return List of TableValues obtained by table name
     * @throws CyberixException
     */
    public List<TopGateEthStatsTableInfo> getEthStats(SnmpParams snmpParams) throws CyberixException {
        // Builds Ethernet statistics rows in two steps. A GET of ethCurrentStat for ports 1 to 16
        // creates a row for each answering port from a space-separated counter string. Then one
        // GET per row adds that port's type, mode and text status.
        LogWriter.snmp.debug("Start");
        List<TopGateEthStatsTableInfo> result = new ArrayList<TopGateEthStatsTableInfo>();
        Map<Integer, TopGateEthStatsTableInfo> tmpResult = new TreeMap<Integer, TopGateEthStatsTableInfo>();
        String mapKey = null;
        // First we read real port number
         try {
            // Get parameters
            PDU pduCounter = new PDU();
            pduCounter.setType(PDU.GET);
            for (int i = 0; i < 16; i++) {
                pduCounter.add(new VariableBinding(new OID(OidsTopGate.ethEntry.get("ethCurrentStat")).append(i + 1).append(0)));
            }
            // Request data
            SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pduCounter);
            checkTopGateResponse(sret);
            PDU respPDU = sret.getPdu();
            LogWriter.snmp.debug(respPDU.toString());
            for (int i = 0; i < respPDU.size(); i++) {
                if (!respPDU.get(i).getVariable().isException()) {
                    if (respPDU.get(i).getOid().size() >= 13) {
                        int index = respPDU.get(i).getOid().get(11);
                        mapKey = SnmpOids.findName(OidsTopGate.ethEntry, respPDU.get(i).getOid().trim().trim());
                        if (mapKey == null) {
                            LogWriter.snmp.warn("Unable to process OID ",
                                    respPDU.get(i).getOid().toString());
                            continue;
                        }
                        // Reading data
                        if (mapKey.equals("ethCurrentStat")) {
                            TopGateEthStatsTableInfo tableInfo = new TopGateEthStatsTableInfo();
                            tableInfo.setid(index - 1);
                            // Strings shorter than 7 characters mark the row empty. Longer strings
                            // are split on single spaces and need at least 7 fields, read in order
                            // as input, error, input discarded, filtered, output, collisions and
                            // output discarded. For example, '12 0 3 0 40 0 1' gives input 12,
                            // output 40 and output discarded 1.
                            String statistic = respPDU.get(i).getVariable().toString();
                            if(statistic.length() < 7) {
                                tableInfo.setAllEmpty();
                            } else {
                                String[] stats = statistic.split(" ");
                                if(stats.length < 7) {
                                    // This exception is caught by the surrounding catch, which
                                    // logs it and ends discovery. The malformed port and all later
                                    // ports get no row, while earlier rows are kept. A 7-character
                                    // string such as '1 2 3 4' passes the length test but splits
                                    // into only 4 fields and ends up here.
                                    throw new MsgException("server.topgate.error.snmpnodata");
                                }
                                tableInfo.setInput(stats[0]);
                                tableInfo.setError(stats[1]);
                                tableInfo.setInputDiscarded(stats[2]);
                                tableInfo.setFiltered(stats[3]);
                                tableInfo.setOutput(stats[4]);
                                tableInfo.setCollisions(stats[5]);
                                tableInfo.setOutputDiscarded(stats[6]);
                            }
                            // Each answering port gets a row, even when its statistics string was
                            // too short and the row was marked empty.
                            tmpResult.put(index, tableInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogWriter.snmp.error("err", e);
        }
        // Next readings
        for (TopGateEthStatsTableInfo info : tmpResult.values()) {
            // Get parameters
            PDU pdu = new PDU();
            // This second loop has no try around it, so an engine failure or a failed
            // checkSnmpResponse here leaves the method with an exception instead of returning
            // partial rows. The port arc is rebuilt from the row id, so id 4 queries port 5.
            pdu.setType(PDU.GET);
            pdu.add(new VariableBinding(new OID(OidsTopGate.ethEntry.get("ethType")).append(info.getid() + 1).append(0)));
            pdu.add(new VariableBinding(new OID(OidsTopGate.ethEntry.get("ethMode")).append(info.getid() + 1).append(0)));
            pdu.add(new VariableBinding(new OID(OidsTopGate.ethEntry.get("ethStringStatus")).append(info.getid() + 1).append(0)));
            //request data
            SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu);
            checkSnmpResponse(sret);
            PDU respPDU = sret.getPdu();
            LogWriter.snmp.debug(respPDU.toString());
            // Answers are matched by column name and not by position. Exception values are skipped
            // and leave that field unset.
            for (int i = 0; i < respPDU.size(); i++) {
                if (!respPDU.get(i).getVariable().isException()) {
                    if (respPDU.get(i).getOid().size() >= 13) {
                        int index = respPDU.get(i).getOid().get(11);
                        mapKey = SnmpOids.findName(OidsTopGate.ethEntry, respPDU.get(i).getOid().trim().trim());
                        if (mapKey == null) {
                            LogWriter.snmp.warn("Unable to process OID ", respPDU.get(i).getOid().toString());
                            continue;
                        }
                        // Reading data
                        if (mapKey.equals("ethType")) {
                            info.setethType(EthTypeEnum.getByNumber(respPDU.get(i).getVariable().toInt()));
                        } else if (mapKey.equals("ethMode")) {
                            info.setethMode(EthModeEnum.getByNumber(respPDU.get(i).getVariable().toInt()));
                        } else if (mapKey.equals("ethStringStatus")) {
                            info.setethStringStatus(respPDU.get(i).getVariable().toString());
                        }
                    }
                }
            }
        }
        result.addAll(tmpResult.values());
        LogWriter.snmp.debug("Finish");

        tmpResult.clear();
        return result;
    }

    /**
     * E1 traffic statistics
     * @param snmpParams SNMP Parameters
     * @return List of TableValues obtained by table name
     * @throws CyberixException
     */
    public List<TopGateE1LiuStatsTableInfo> getE1liuStats(SnmpParams snmpParams) throws CyberixException {
        // Reads line-interface statistics for E1 ports 1 to 24 with one GET of liuStat. Each
        // answering port becomes a row built from a space-separated string. Any failure is logged,
        // and the rows made so far are returned.
        LogWriter.snmp.debug("Start");
        List<TopGateE1LiuStatsTableInfo> result = new ArrayList<TopGateE1LiuStatsTableInfo>();
        Map<Integer, TopGateE1LiuStatsTableInfo> tmpResult = new TreeMap<Integer, TopGateE1LiuStatsTableInfo>();
        String mapKey = null;
        // First we read real port number
         try {
            // Get parameters
            PDU pduCounter = new PDU();
            pduCounter.setType(PDU.GET);
            for (int i = 0; i < 24; i++) {
                pduCounter.add(new VariableBinding(new OID(OidsTopGate.e1Entry.get("liuStat")).append(i + 1)));
            }
            // Request data
            SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pduCounter);
            checkTopGateResponse(sret);
            PDU respPDU = sret.getPdu();
            LogWriter.snmp.debug(respPDU.toString());
            for (int i = 0; i < respPDU.size(); i++) {
                if (!respPDU.get(i).getVariable().isException()) {
                    if (respPDU.get(i).getOid().size() >= 12) {
                        int index = respPDU.get(i).getOid().get(11);
                        mapKey = SnmpOids.findName(OidsTopGate.e1Entry, respPDU.get(i).getOid().trim());
                        if(mapKey == null) {
                            LogWriter.snmp.warn("Unable to process OID ",respPDU.get(i).getOid().toString());
                            continue;
                        }
                        // Reading data
                        if (mapKey.equals("liuStat")) {
                            TopGateE1LiuStatsTableInfo tableInfo = new TopGateE1LiuStatsTableInfo();
                            tableInfo.setid(index - 1);
                            String statistic = respPDU.get(i).getVariable().toString();
                            // Fewer than 11 characters marks the row empty. Otherwise at least 11
                            // space-separated fields are read in order: the period, then local
                            // NOS, EOS, LOS, RAI and AIS, then the same five for the remote side.
                            // Fields after the eleventh are ignored.
                            if(statistic.length() < 11) {
                                tableInfo.setAllEmpty();
                            } else {
                                String[] stats = statistic.split(" ");
                                if(stats.length < 11) {
                                    // As in the other statistics readers, the catch below logs
                                    // this exception, so the malformed port and every later port
                                    // are left out of the result.
                                    throw new MsgException("server.topgate.error.snmpnodata");
                                }
                                tableInfo.setPeriod(stats[0]);
                                tableInfo.setLocalNOS(stats[1]);
                                tableInfo.setLocalEOS(stats[2]);
                                tableInfo.setLocalLOS(stats[3]);
                                tableInfo.setLocalRAI(stats[4]);
                                tableInfo.setLocalAIS(stats[5]);
                                tableInfo.setRemoteNOS(stats[6]);
                                tableInfo.setRemoteEOS(stats[7]);
                                tableInfo.setRemoteLOS(stats[8]);
                                tableInfo.setRemoteRAI(stats[9]);
                                tableInfo.setRemoteAIS(stats[10]);
                            }
                            tmpResult.put(index, tableInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogWriter.snmp.error("err", e);
        }
        result.addAll(tmpResult.values());
        LogWriter.snmp.debug("Finish");

        tmpResult.clear();
        return result;
    }

    /**
     * E1 connection statistics
     * @param snmpParams SNMP Parameters
     * @return List of TableValues obtained by table name
     * @throws CyberixException
     */
    public List<TopGateE1PacketStatsTableInfo> getE1packStats(SnmpParams snmpParams) throws CyberixException {
        // Reads per-port packet statistics from the pktStat column of E1 ports 1 to 24 with a
        // single GET, creating one row per answering port, keyed and ordered by port.
        LogWriter.snmp.debug("Start");
        List<TopGateE1PacketStatsTableInfo> result = new ArrayList<TopGateE1PacketStatsTableInfo>();
        Map<Integer, TopGateE1PacketStatsTableInfo> tmpResult = new TreeMap<Integer, TopGateE1PacketStatsTableInfo>();
        String mapKey = null;
        // First we read real port number
         try {
            // Get parameters
            PDU pduCounter = new PDU();
            pduCounter.setType(PDU.GET);
            for (int i = 0; i < 24; i++) {
                pduCounter.add(new VariableBinding(new OID(OidsTopGate.e1Entry.get("pktStat")).append(i + 1)));
            }
            // Request data
            SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pduCounter);
            checkTopGateResponse(sret);
            PDU respPDU = sret.getPdu();
            LogWriter.snmp.debug(respPDU.toString());
            for (int i = 0; i < respPDU.size(); i++) {
                if (!respPDU.get(i).getVariable().isException()) {
                    if (respPDU.get(i).getOid().size() >= 12) {
                        int index = respPDU.get(i).getOid().get(11);
                        mapKey = SnmpOids.findName(OidsTopGate.e1Entry, respPDU.get(i).getOid().trim());
                        if(mapKey == null) {
                            LogWriter.snmp.warn("Unable to process OID ",respPDU.get(i).getOid().toString());
                            continue;
                        }
                        // Reading data
                        if (mapKey.equals("pktStat")) {
                            TopGateE1PacketStatsTableInfo tableInfo = new TopGateE1PacketStatsTableInfo();
                            tableInfo.setid(index - 1);
                            String statistic = respPDU.get(i).getVariable().toString();
                            // Below 10 characters the row is marked empty. Otherwise the string
                            // must split into at least 10 fields, mapped in order to period, slip
                            // remove, slip add, resync, interpolate, jitter underflow, jitter
                            // overflow, lost, recover and resent. For '60 0 0 1 0 0 0 2 2 0',
                            // resync is 1 and both lost and recover are 2.
                            if((statistic.length() < 10)){
                                tableInfo.setAllEmpty();
                            } else {
                                String[] stats = statistic.split(" ");
                                // Too few fields throws. The outer catch logs it, and the rows
                                // from earlier ports stay in the result.
                                if(stats.length < 10)
                                {
                                    throw new MsgException("server.topgate.error.snmpnodata");
                                } else {
                                    tableInfo.setPeriod(stats[0]);
                                    tableInfo.setSlipRemove(stats[1]);
                                    tableInfo.setSlipAdd(stats[2]);
                                    tableInfo.setResync(stats[3]);
                                    tableInfo.setInterpolate(stats[4]);
                                    tableInfo.setJitterUnderflow(stats[5]);
                                    tableInfo.setJitterOverflow(stats[6]);
                                    tableInfo.setLost(stats[7]);
                                    tableInfo.setRecover(stats[8]);
                                    tableInfo.setResent(stats[9]);
                                }
                            }
                            tmpResult.put(index, tableInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogWriter.snmp.error("err", e);
        }
        result.addAll(tmpResult.values());
        LogWriter.snmp.debug("Finish");

        tmpResult.clear();
        return result;
    }

    /**
     * Read TDM params values
     * @param snmpParams SNMP Parameters
     * @return List of TableValues obtained by table name
     * @throws CyberixException
     */
    public List<TopGate6xxTDMConfigTableInfo> getTG6xxTDMConfig(SnmpParams snmpParams) throws CyberixException {

        // Rows are keyed by the last arc of each walked OID and are created on first sight by
        // getTGDescriptionInfo. A row therefore appears even if only some columns list its index,
        // and the TreeMap returns the rows in index order.
        Map<Integer, TopGate6xxTDMConfigTableInfo> indexMap = new TreeMap<Integer, TopGate6xxTDMConfigTableInfo>();

        LogWriter.snmp.debug("Start");
        // Each column is fetched separately with getBulkList, 25 walks in all, and each loop
        // writes that column into the matching rows. There is no try block, so an exception from
        // any walk or conversion leaves the method and no list is returned.
        List<VariableBinding> variBinding = getBulkList(snmpParams, TopGate6xxOids.TDMConfig.get("tdmAdminStatus"));
        for (VariableBinding vb : variBinding) {
            TopGate6xxTDMConfigTableInfo rezult = getTGDescriptionInfo(vb.getOid().last(), indexMap);
            rezult.setTdmAdminStatus(TDMAdminStatus.getByNumber(vb.getVariable().toInt()));
        }

        variBinding = getBulkList(snmpParams, TopGate6xxOids.TDMConfig.get("tdmUseIP"));
        for (VariableBinding vb : variBinding) {
            TopGate6xxTDMConfigTableInfo rezult = getTGDescriptionInfo(vb.getOid().last(), indexMap);
            rezult.setTdmUseIP(TDMUseIpEnum.getByNumber(vb.getVariable().toInt()));
        }

        variBinding = getBulkList(snmpParams, TopGate6xxOids.TDMConfig.get("tdmLostRequest"));
        for (VariableBinding vb : variBinding) {
            TopGate6xxTDMConfigTableInfo rezult = getTGDescriptionInfo(vb.getOid().last(), indexMap);
            rezult.setTdmLostRequest(TDMLostRequestEnum.getByNumber(vb.getVariable().toInt()));
        }

        variBinding = getBulkList(snmpParams, TopGate6xxOids.TDMConfig.get("tdmOriginalIP"));
        for (VariableBinding vb : variBinding) {
            // tdmOriginalIP is cast directly to IpAddress, so this column must arrive with the
            // IpAddress type. Any other type throws ClassCastException out of the method.
            IpAddress ipAddress = (IpAddress) vb.getVariable();
            TopGate6xxTDMConfigTableInfo rezult = getTGDescriptionInfo(vb.getOid().last(), indexMap);
            rezult.setTdmOriginalIP(ipAddress.toString());
        }

        variBinding = getBulkList(snmpParams, TopGate6xxOids.TDMConfig.get("tdmOriginalMAC"));
        for (VariableBinding vb : variBinding) {
            TopGate6xxTDMConfigTableInfo rezult = getTGDescriptionInfo(vb.getOid().last(), indexMap);
            // The MAC text is passed through SnmpMacAddress.correctSNMPMac before it is stored.
            rezult.setTdmOriginalMAC(SnmpMacAddress.correctSNMPMac(vb.getVariable().toString()));
        }

        variBinding = getBulkList(snmpParams, TopGate6xxOids.TDMConfig.get("tdmRemoteLoop"));
        for (VariableBinding vb : variBinding) {
            TopGate6xxTDMConfigTableInfo rezult = getTGDescriptionInfo(vb.getOid().last(), indexMap);
            // This column converts through OnOffEnum.getByIdx, while tdmCompression below converts
            // through getByNumber.
            rezult.setTdmRemoteLoop(OnOffEnum.getByIdx(vb.getVariable().toInt()));
        }

        variBinding = getBulkList(snmpParams, TopGate6xxOids.TDMConfig.get("tdmSpeedRegualator"));
        for (VariableBinding vb : variBinding) {
            TopGate6xxTDMConfigTableInfo rezult = getTGDescriptionInfo(vb.getOid().last(), indexMap);
            // The speed regulator, description and DSCP columns are stored as raw strings. The
            // plain numeric columns use toInt, and the enum columns use their getByNumber lookups.
            rezult.setTdmSpeedRegualator(vb.getVariable().toString());
        }

        variBinding = getBulkList(snmpParams, TopGate6xxOids.TDMConfig.get("tdmConfigured"));
        for (VariableBinding vb : variBinding) {
            TopGate6xxTDMConfigTableInfo rezult = getTGDescriptionInfo(vb.getOid().last(), indexMap);
            rezult.setTdmConfigured(TDMConfiguredEnum.getByNumber(vb.getVariable().toInt()));
        }

        variBinding = getBulkList(snmpParams, TopGate6xxOids.TDMConfig.get("tdmUseConstSpeed"));
        for (VariableBinding vb : variBinding) {
            TopGate6xxTDMConfigTableInfo rezult = getTGDescriptionInfo(vb.getOid().last(), indexMap);
            rezult.setTdmUseConstSpeed(TDMUseConstSpeedEnum.getByNumber(vb.getVariable().toInt()));
        }

        variBinding = getBulkList(snmpParams, TopGate6xxOids.TDMConfig.get("tdmCompression"));
        for (VariableBinding vb : variBinding) {
            TopGate6xxTDMConfigTableInfo rezult = getTGDescriptionInfo(vb.getOid().last(), indexMap);
            rezult.setTdmCompression(OnOffEnum.getByNumber(vb.getVariable().toInt()));
        }

        variBinding = getBulkList(snmpParams, TopGate6xxOids.TDMConfig.get("tdmDescription"));
        for (VariableBinding vb : variBinding) {
            TopGate6xxTDMConfigTableInfo rezult = getTGDescriptionInfo(vb.getOid().last(), indexMap);
            rezult.setTdmDescription(vb.getVariable().toString());
        }

        variBinding = getBulkList(snmpParams, TopGate6xxOids.TDMConfig.get("tdmFrameSize"));
        for (VariableBinding vb : variBinding) {
            TopGate6xxTDMConfigTableInfo rezult = getTGDescriptionInfo(vb.getOid().last(), indexMap);
            rezult.setTdmFrameSize(vb.getVariable().toInt());
        }

        variBinding = getBulkList(snmpParams, TopGate6xxOids.TDMConfig.get("tdmJBSize"));
        for (VariableBinding vb : variBinding) {
            TopGate6xxTDMConfigTableInfo rezult = getTGDescriptionInfo(vb.getOid().last(), indexMap);
            rezult.setTdmJBSize(vb.getVariable().toInt());
        }

        variBinding = getBulkList(snmpParams, TopGate6xxOids.TDMConfig.get("tdmVLANID"));
        for (VariableBinding vb : variBinding) {
            TopGate6xxTDMConfigTableInfo rezult = getTGDescriptionInfo(vb.getOid().last(), indexMap);
            rezult.setTdmVLANID(vb.getVariable().toInt());
        }

        variBinding = getBulkList(snmpParams, TopGate6xxOids.TDMConfig.get("tdmVLANPri"));
        for (VariableBinding vb : variBinding) {
            TopGate6xxTDMConfigTableInfo rezult = getTGDescriptionInfo(vb.getOid().last(), indexMap);
            rezult.setTdmVLANPri(vb.getVariable().toInt());
        }

        variBinding = getBulkList(snmpParams, TopGate6xxOids.TDMConfig.get("tdmOriginalChannel"));
        for (VariableBinding vb : variBinding) {
            TopGate6xxTDMConfigTableInfo rezult = getTGDescriptionInfo(vb.getOid().last(), indexMap);
            rezult.setTdmOriginalChannel(vb.getVariable().toInt());
        }

        variBinding = getBulkList(snmpParams, TopGate6xxOids.TDMConfig.get("tdmTos"));
        for (VariableBinding vb : variBinding) {
            TopGate6xxTDMConfigTableInfo rezult = getTGDescriptionInfo(vb.getOid().last(), indexMap);
            rezult.setTdmTos(vb.getVariable().toInt());
        }

        variBinding = getBulkList(snmpParams, TopGate6xxOids.TDMConfig.get("tdmSpeed"));
        for (VariableBinding vb : variBinding) {
            TopGate6xxTDMConfigTableInfo rezult = getTGDescriptionInfo(vb.getOid().last(), indexMap);
            rezult.setTdmSpeed(vb.getVariable().toInt());
        }

        variBinding = getBulkList(snmpParams, TopGate6xxOids.TDMConfig.get("tdmMaxTimeout"));
        for (VariableBinding vb : variBinding) {
            TopGate6xxTDMConfigTableInfo rezult = getTGDescriptionInfo(vb.getOid().last(), indexMap);
            rezult.setTdmMaxTimeout(vb.getVariable().toInt());
        }

        variBinding = getBulkList(snmpParams, TopGate6xxOids.TDMConfig.get("tdmKeyFrameInterval"));
        for (VariableBinding vb : variBinding) {
            TopGate6xxTDMConfigTableInfo rezult = getTGDescriptionInfo(vb.getOid().last(), indexMap);
            rezult.setTdmKeyFrameInterval(vb.getVariable().toInt());
        }

        variBinding = getBulkList(snmpParams, TopGate6xxOids.TDMConfig.get("tdmDoubleSend"));
        for (VariableBinding vb : variBinding) {
            TopGate6xxTDMConfigTableInfo rezult = getTGDescriptionInfo(vb.getOid().last(), indexMap);
            rezult.setTdmDoubleSend(vb.getVariable().toInt());
        }

        variBinding = getBulkList(snmpParams, TopGate6xxOids.TDMConfig.get("tdmConstSpeed"));
        for (VariableBinding vb : variBinding) {
            TopGate6xxTDMConfigTableInfo rezult = getTGDescriptionInfo(vb.getOid().last(), indexMap);
            rezult.setTdmConstSpeed(vb.getVariable().toInt());
        }

        variBinding = getBulkList(snmpParams, TopGate6xxOids.TDMConfig.get("tdmInterpMode"));
        for (VariableBinding vb : variBinding) {
            TopGate6xxTDMConfigTableInfo rezult = getTGDescriptionInfo(vb.getOid().last(), indexMap);
            rezult.setTdmInterpMode(TDMInterpMode.getByNumber(vb.getVariable().toInt()));
        }

        variBinding = getBulkList(snmpParams, TopGate6xxOids.TDMConfig.get("tdmProtocol"));
        for (VariableBinding vb : variBinding) {
            TopGate6xxTDMConfigTableInfo rezult = getTGDescriptionInfo(vb.getOid().last(), indexMap);
            rezult.setTdmProtocol(TDMProtocol.getByNumber(vb.getVariable().toInt()));
        }

        variBinding = getBulkList(snmpParams, TopGate6xxOids.TDMConfig.get("tdmDSCP"));
        for (VariableBinding vb : variBinding) {
            TopGate6xxTDMConfigTableInfo rezult = getTGDescriptionInfo(vb.getOid().last(), indexMap);
            rezult.setTdmDSCP(vb.getVariable().toString());
        }

        // A new list is built from the map's values, so the caller gets rows in ascending index
        // order and later changes to the local map do not affect it.
        return new ArrayList<TopGate6xxTDMConfigTableInfo>(indexMap.values());
    }

    /**
     * Read E1 params values
     * @param snmpParams SNMP Parameters
     * @return List of TableValues obtained by table name
     * @throws CyberixException
     */
    public List<TopGate6xxE1ConfigTableInfo> getTG6xxE1Config(SnmpParams snmpParams) throws CyberixException {

        // Uses the same column-walk scheme as getTG6xxTDMConfig, with getDescriptionInfo creating
        // rows keyed by the last OID arc. Eleven columns are walked, and no try block guards them,
        // so the first failure leaves the method.
        Map<Integer, TopGate6xxE1ConfigTableInfo> indexMap = new TreeMap<Integer, TopGate6xxE1ConfigTableInfo>();

        LogWriter.snmp.debug("Start");
        List<VariableBinding> variBinding = getBulkList(snmpParams, TopGate6xxOids.e1Config.get("e1ChIndex"));
        for (VariableBinding vb : variBinding) {
            TopGate6xxE1ConfigTableInfo rezult = getDescriptionInfo(vb.getOid().last(), indexMap);
            // e1ChIndex is stored as the agent reports it. It is separate from the map key that
            // groups the row.
            rezult.setE1ChIndex(vb.getVariable().toInt());
        }

        variBinding = getBulkList(snmpParams, TopGate6xxOids.e1Config.get("e1ChLinkEnable"));
        for (VariableBinding vb : variBinding) {
            TopGate6xxE1ConfigTableInfo rezult = getDescriptionInfo(vb.getOid().last(), indexMap);
            rezult.setE1ChLinkEnable(OnOffEnum.getByNumber(vb.getVariable().toInt()));
        }

        variBinding = getBulkList(snmpParams, TopGate6xxOids.e1Config.get("e1LocalLoopback"));
        for (VariableBinding vb : variBinding) {
            TopGate6xxE1ConfigTableInfo rezult = getDescriptionInfo(vb.getOid().last(), indexMap);
            rezult.setE1LocalLoopback(OnOffEnum.getByNumber(vb.getVariable().toInt()));
        }

        variBinding = getBulkList(snmpParams, TopGate6xxOids.e1Config.get("e1RecvUnframed"));
        for (VariableBinding vb : variBinding) {
            TopGate6xxE1ConfigTableInfo rezult = getDescriptionInfo(vb.getOid().last(), indexMap);
            rezult.setE1RecvUnframed(OnOffEnum.getByNumber(vb.getVariable().toInt()));
        }

        variBinding = getBulkList(snmpParams, TopGate6xxOids.e1Config.get("e1SendType"));
        for (VariableBinding vb : variBinding) {
            TopGate6xxE1ConfigTableInfo rezult = getDescriptionInfo(vb.getOid().last(), indexMap);
            rezult.setE1SendType(E1SendTypeEnum.getByNumber(vb.getVariable().toInt()));
        }

        variBinding = getBulkList(snmpParams, TopGate6xxOids.e1Config.get("e1SyncSource"));
        for (VariableBinding vb : variBinding) {
            TopGate6xxE1ConfigTableInfo rezult = getDescriptionInfo(vb.getOid().last(), indexMap);
            rezult.setE1SyncSource(E1SyncSourceEnum.getByNumber(vb.getVariable().toInt()));
        }

        variBinding = getBulkList(snmpParams, TopGate6xxOids.e1Config.get("e1RxSpeed"));
        for (VariableBinding vb : variBinding) {
            TopGate6xxE1ConfigTableInfo rezult = getDescriptionInfo(vb.getOid().last(), indexMap);
            rezult.setE1RxSpeed(vb.getVariable().toInt());
        }

        variBinding = getBulkList(snmpParams, TopGate6xxOids.e1Config.get("e1LongLine"));
        for (VariableBinding vb : variBinding) {
            TopGate6xxE1ConfigTableInfo rezult = getDescriptionInfo(vb.getOid().last(), indexMap);
            rezult.setE1LongLine(OnOffEnum.getByNumber(vb.getVariable().toInt()));
        }

        variBinding = getBulkList(snmpParams, TopGate6xxOids.e1Config.get("e1NoLogEvents"));
        for (VariableBinding vb : variBinding) {
            // The bit-mask columns arrive as colon-separated hex text. The colons are removed and
            // the rest is parsed as a base-16 long, so '00:00:01:02' becomes 0x102, which is 258.
            // The number is then wrapped in a BitMaskContainer with the E1 status-bit map. Text
            // that is not hex, or too large for a long, throws NumberFormatException out of the
            // method.
            long hexVal = Long.parseLong(vb.getVariable().toString().replace(":", ""), 16);
            BitMaskContainer bitMaskContainer = new BitMaskContainer(4, TopGate6xxE1StatusBits.getValuesAsMap(), hexVal);
            TopGate6xxE1ConfigTableInfo rezult = getDescriptionInfo(vb.getOid().last(), indexMap);
            rezult.setE1NoLogEvents(bitMaskContainer);
        }

        variBinding = getBulkList(snmpParams, TopGate6xxOids.e1Config.get("e1CRC4"));
        for (VariableBinding vb : variBinding) {
            long hexVal = Long.parseLong(vb.getVariable().toString().replace(":", ""), 16);
            // CRC4 is decoded the same way, but against the CRC4 bit map.
            BitMaskContainer bitMaskContainer = new BitMaskContainer(4, TopGate6xxCRC4Bits.getValuesAsMap(), hexVal);
            TopGate6xxE1ConfigTableInfo rezult = getDescriptionInfo(vb.getOid().last(), indexMap);
            rezult.setE1CRC4(bitMaskContainer);
        }

        variBinding = getBulkList(snmpParams, TopGate6xxOids.e1Config.get("e1PRBSCheck"));
        for (VariableBinding vb : variBinding) {
            TopGate6xxE1ConfigTableInfo rezult = getDescriptionInfo(vb.getOid().last(), indexMap);
            rezult.setE1PRBSCheck(OnOffEnum.getByNumber(vb.getVariable().toInt()));
        }

        return new ArrayList<TopGate6xxE1ConfigTableInfo>(indexMap.values());
    }

    /**
     * Return TopGate E1 Statics params
     * @param snmpParams SNMP parameters
     * @return List of TableValues obtained by table name
     * @throws CyberixException
     */
    public List<TopGate6xxE1StatsTableInfo> getTG6xxE1Stats(SnmpParams snmpParams) throws CyberixException {
        // Reads E1 statistics port by port. A GET of the e1number scalar gives the port count.
        // Then, for each port from 1 to that count, one GET asks for every column in e1Stats with
        // the port number appended.
        Map<Integer, TopGate6xxE1StatsTableInfo> tmpResult = new TreeMap<Integer, TopGate6xxE1StatsTableInfo>();
        LogWriter.snmp.debug("Start");
        try {
            PDU pduCounter = new PDU();
            pduCounter.setType(PDU.GET);
            pduCounter.add(new VariableBinding(new OID(TopGate6xxOids.e1Entry.get("e1number"))));
            SnmpEngine.SnmpReturn requestResult = getEngine().sendSnmpRequest(snmpParams, pduCounter);
            checkTopGateResponse(requestResult);
            PDU respPDU = requestResult.getPdu();
            // The count is read from the first response binding. If that binding is missing or its
            // value is not an integer, the exception is caught below and an empty list is
            // returned.
            int portCount = respPDU.get(0).getVariable().toInt();

            for (int index = 1; index <= portCount; index++) {
                // The same PDU object is reused for every port. clear() drops the previous port's
                // bindings, and the type is set again after it.
                pduCounter.clear();
                pduCounter.setType(PDU.GET);
                for (Map.Entry<String, OID> entry : TopGate6xxOids.e1Stats.entrySet()) {
                    OID baseOid = new OID(entry.getValue());
                    baseOid.append(index);
                    pduCounter.add(new VariableBinding(baseOid));
                }
                requestResult = getEngine().sendSnmpRequest(snmpParams, pduCounter);
                checkTopGateResponse(requestResult);
                respPDU = requestResult.getPdu();
                for (Map.Entry<String, OID> entry : TopGate6xxOids.e1Stats.entrySet()) {
                    String key = entry.getKey();
                    OID baseOid = new OID(entry.getValue());
                    baseOid.append(index);
                    String currVal;
                    // Answers are looked up by their exact instance OID with respPDU.getVariable,
                    // so their order in the response does not matter. A missing answer is logged
                    // as a warning and leaves that field unset.
                    Variable var = respPDU.getVariable(baseOid);
                    if(var != null) {
                        // Special processing
                        if (key.equals(TopGate6xxE1StatsTableField.e1SendStatus.getName()) || (key.equals(TopGate6xxE1StatsTableField.e1RecvStatus.getName()))) {
                            // Send and receive status are decoded into flag names by
                            // TopGate6xxE1StatusBits.findFlags. No flags gives 'Disabled'.
                            // Otherwise each flag is followed by a space, so flags A and B give 'A
                            // B ', with the trailing space kept.
                            String stringFlags = var.toString();
                            StringBuilder builder = new StringBuilder();
                            List<String> flags = TopGate6xxE1StatusBits.findFlags(stringFlags);
                            if (flags.isEmpty()) {
                                currVal = "Disabled";
                            } else {
                                for (String flag: flags) {
                                    builder.append(flag).append(" ");
                                }
                                currVal = builder.toString();
                            }
                        } else if (key.equals(TopGate6xxE1StatsTableField.e1ChLinkStatus.getName())) {
                            // A link status of 2 reads as 'down', and every other value, including
                            // unexpected ones, reads as 'up'.
                            if (var.toInt() == 2) {
                                currVal = "down";
                            } else {
                                currVal = "up";
                            }
                        } else if (key.equals(TopGate6xxE1StatsTableField.Finish.getName()) || (key.equals(TopGate6xxE1StatsTableField.Start.getName()))) {
                            // Start and Finish are formatted by DateAndTimeVariableHandler, which
                            // is given a new empty PropItem.
                            currVal = new DateAndTimeVariableHandler().getValueFromVariable(new PropItem(), var);
                        } else {
                            currVal = var.toString();
                        }
                        TopGate6xxE1StatsTableInfo tableInfo;
                        // Rows are keyed by port minus one and created lazily, so a port for which
                        // no column answers produces no row.
                        if(tmpResult.containsKey(index - 1)) {
                            tableInfo = tmpResult.get(index - 1);
                        } else {
                            tableInfo = new TopGate6xxE1StatsTableInfo();
                            tmpResult.put(index -1, tableInfo);
                        }
                        tableInfo.setValueToField(key, currVal);
                    } else {
                        LogWriter.snmp.warn("Value of %s not found", baseOid);
                    }
                }
            }

        } catch (Exception e) {
            // Any failure, including a failed response check, is only logged as a warning, and the
            // rows filled so far are still returned.
            LogWriter.snmp.warn("Unable to process E1 statistic param! ".concat(e.toString()));
        }
        List<TopGate6xxE1StatsTableInfo> result = new ArrayList<TopGate6xxE1StatsTableInfo>(tmpResult.values());
        LogWriter.snmp.debug("Finish");
        tmpResult.clear();
        return result;
    }

    /**
     * Process ADC params
     * @param snmpParams SNMP parameters
     * @return list of TableValues
     * @throws CyberixException if any error happened
     */
    public List<TopGate6xxADCStatsTableInfo> getTG6xxADCStats(SnmpParams snmpParams) throws CyberixException {
        // Reads the ADC statistics table. One GETBULK at the Index column counts the rows, then
        // one GET per row asks for every ADCStats column, and the finished rows are sorted by
        // type.
        List<TopGate6xxADCStatsTableInfo> result = new ArrayList<TopGate6xxADCStatsTableInfo>();
        int index = 0;
        LogWriter.snmp.debug("Start");
        PDU pduBulk = new PDU();
        pduBulk.setType(PDU.GETBULK);
        // With a single starting binding and at most 10 repetitions, one answer holds no more than
        // 10 Index entries, so at most 10 rows are read.
        pduBulk.setMaxRepetitions(10);
        OID baseOid = new OID(TopGate6xxOids.ADCStats.get("Index"));
        pduBulk.add(new VariableBinding(baseOid));
        PDU getPDU = new PDU();
        getPDU.setType(PDU.GET);
        FloatHexVariableHandler handler = new FloatHexVariableHandler();
        try {
            SnmpEngine.SnmpReturn requestResult = getEngine().sendSnmpRequest(snmpParams, pduBulk);
            checkTopGateResponse(requestResult);
            PDU respPDU = requestResult.getPdu();
            for (VariableBinding vb : respPDU.toArray()) {
                OID oid = vb.getOid();
                // Counting stops at the first binding outside the Index column. Three index
                // entries followed by a binding from another column give index 3, and rows 1, 2
                // and 3 are then requested.
                if (!oid.startsWith(baseOid)) break;
                index++;
            }
            pduBulk.clear();
            for (int i=1; i<=index; i++) {
                // collect data
                getPDU.clear();
                for (String s : TopGate6xxOids.ADCStats.keySet())
                    getPDU.add(new VariableBinding(new OID(TopGate6xxOids.ADCStats.get(s)).append(i)));
                requestResult = getEngine().sendSnmpRequest(snmpParams, getPDU);
                checkSnmpResponse(requestResult);
                respPDU = requestResult.getPdu();
                TopGate6xxADCStatsTableInfo tableInfo = new TopGate6xxADCStatsTableInfo();
                for (VariableBinding vb : respPDU.toArray()) {
                    OID oid = vb.getOid();
                    // An exception value for a column is logged at info level with the device MAC,
                    // and that field stays unset. The row is still added.
                    if (vb.isException()) LogWriter.snmp.info("Exception while get %s, from: %s", vb, snmpParams.getMac());
                    else {
                        // Columns are recognised by OID prefix, tested in a fixed order. Index is
                        // stored minus one, Name and Type are trimmed, and Value is decoded by
                        // FloatHexVariableHandler.
                        if (oid.startsWith(TopGate6xxOids.ADCStats.get("Index")))
                            tableInfo.setIndex(vb.getVariable().toInt()-1);
                        else if (oid.startsWith(TopGate6xxOids.ADCStats.get("Name")))
                            tableInfo.setName(vb.getVariable().toString().trim());
                        else if (oid.startsWith(TopGate6xxOids.ADCStats.get("Value")))
                            tableInfo.setValue(handler.getValueFromVariable(null, vb.getVariable()));
                        else if (oid.startsWith(TopGate6xxOids.ADCStats.get("Type")))
                            tableInfo.setType(vb.getVariable().toString().trim());
                        else if (oid.startsWith(TopGate6xxOids.ADCStats.get("State")))
                            tableInfo.setState(vb.getVariable().toInt());
                    }
                }
                result.add(tableInfo);
            }
            // Rows are sorted by their type string, which replaces the index order in which they
            // were read.
            result.sort(Comparator.comparing(TopGate6xxADCStatsTableInfo::getType));
        } catch (CyberixException e) {
            // Cyberix errors are logged and rethrown as they are; anything else is logged and
            // wrapped.
            LogWriter.snmp.error("Unable to process ADC static param!", e);
            throw e;
        } catch (Exception e) {
            LogWriter.snmp.error("Unable to process ADC static param!", e);
            throw new SystemErrorException(e, new Object[]{"Error while get ADC params."});
        }
        return result;
    }

    /**
     * Process TDMRedundancy params
     * @param snmpParams SNMP parameters
     * @return list of TableValues
     * @throws CyberixException if any error happened
     */
    public List<TopGate6xxTDMRedundancyConfigTableInfo> getTG6xxRedundancy(SnmpParams snmpParams) throws CyberixException {
        // Reads the TDM redundancy table with the same count-then-get scheme as the ADC reader. A
        // GETBULK at the Index column with up to 13 repetitions counts the rows, and one GET per
        // row fills every TDMRedundancyConfig column.
        int index = 0;
        LogWriter.snmp.debug("Start");
        List<TopGate6xxTDMRedundancyConfigTableInfo> result = new ArrayList<TopGate6xxTDMRedundancyConfigTableInfo>();
        PDU pduBulk = new PDU();
        pduBulk.setType(PDU.GETBULK);
        pduBulk.setMaxRepetitions(13);
        OID baseOid = new OID(TopGate6xxOids.TDMRedundancyConfig.get("Index"));
        pduBulk.add(new VariableBinding(baseOid));
        PDU getPDU = new PDU();
        getPDU.setType(PDU.GET);
        FloatHexVariableHandler handler = new FloatHexVariableHandler();
        try {
            SnmpEngine.SnmpReturn requestResult = getEngine().sendSnmpRequest(snmpParams, pduBulk);
            checkTopGateResponse(requestResult);
            PDU respPDU = requestResult.getPdu();
            for (VariableBinding vb : respPDU.toArray()) {
                OID oid = vb.getOid();
                // The count is the number of leading bindings that stay under the Index column, so
                // with 13 repetitions it is at most 13.
                if (!oid.startsWith(baseOid)) break;
                index++;
            }
            pduBulk.clear();
            for (int i=1; i<=index; i++) {
                // collect data
                getPDU.clear();
                for (String s : TopGate6xxOids.TDMRedundancyConfig.keySet())
                    getPDU.add(new VariableBinding(new OID(TopGate6xxOids.TDMRedundancyConfig.get(s)).append(i)));
                requestResult = getEngine().sendSnmpRequest(snmpParams, getPDU);
                checkSnmpResponse(requestResult);
                respPDU = requestResult.getPdu();
                TopGate6xxTDMRedundancyConfigTableInfo tableInfo = new TopGate6xxTDMRedundancyConfigTableInfo();
                for (VariableBinding vb : respPDU.toArray()) {
                    OID oid = vb.getOid();
                    if (vb.isException()) LogWriter.snmp.info("Exception while get %s, from: %s", vb, snmpParams.getMac());
                    else {
                        // Unlike the ADC reader, Index is stored as reported, without subtracting
                        // one. The enabled and use-IP flags convert through their enums, DSCP is
                        // trimmed, and the remote IP is kept as text.
                        if (oid.startsWith(TopGate6xxOids.TDMRedundancyConfig.get("Index")))
                            tableInfo.setId(vb.getVariable().toInt());
                        else if (oid.startsWith(TopGate6xxOids.TDMRedundancyConfig.get("Enabled")))
                            tableInfo.setTdmRedundancyEnabled(TDMRedundancyEnabled.getByNumber(vb.getVariable().toInt()));
                        else if (oid.startsWith(TopGate6xxOids.TDMRedundancyConfig.get("RemoteIP")))
                            tableInfo.setTdmRedundancyRemoteIP(vb.getVariable().toString());
                        else if (oid.startsWith(TopGate6xxOids.TDMRedundancyConfig.get("VLANID")))
                            tableInfo.setTdmRedundancyVLANID(vb.getVariable().toInt());
                        else if (oid.startsWith(TopGate6xxOids.TDMRedundancyConfig.get("DSCP")))
                            tableInfo.setTdmRedundancyDSCP(vb.getVariable().toString().trim());
                        else if (oid.startsWith(TopGate6xxOids.TDMRedundancyConfig.get("UseIP")))
                            tableInfo.setTdmRedundancyUseIP(TDMRedundancyUseIP.getByNumber(vb.getVariable().toInt()));
                        else if (oid.startsWith(TopGate6xxOids.TDMRedundancyConfig.get("VLANPri")))
                            tableInfo.setTdmRedundancyVLANPri(vb.getVariable().toInt());
                    }
                }
                result.add(tableInfo);
            }
        } catch (CyberixException e) {
            LogWriter.snmp.error("Unable to process TDMRedundancy config param!", e);
            throw e;
        } catch (Exception e) {
            LogWriter.snmp.error("Unable to process TDMRedundancy config param!", e);
            throw new SystemErrorException(e, new Object[]{"Error while get TDMRedundancy params."});
        }
        return result;
    }

    /**
     * Return TopGate TDM Statics params
     * @param snmpParams SNMP parameters
     * @return List of TableValues obtained by table name
     * @throws CyberixException
     */
    public List<TopGate6xxTDMStatsTableInfo> getTG6xxTDMStats(SnmpParams snmpParams) throws CyberixException {
        // Builds TDM statistics rows in two passes. First, a per-port GET over the TDMStats
        // columns creates and fills the rows, with the port count taken from the e1number scalar.
        // Then a walk of each TDMStats2 column adds more values to rows that already exist.
        LogWriter.snmp.debug("Start");
        Map<Integer, TopGate6xxTDMStatsTableInfo> tmpResult = new TreeMap<Integer, TopGate6xxTDMStatsTableInfo>();
        try {
            PDU pduCounter = new PDU();
            pduCounter.clear();                // Clear pdu
            pduCounter.setType(PDU.GET);
            pduCounter.add(new VariableBinding(new OID(TopGate6xxOids.e1Entry.get("e1number"))));
            SnmpEngine.SnmpReturn requestResult = getEngine().sendSnmpRequest(snmpParams, pduCounter);
            checkTopGateResponse(requestResult);
            PDU respPDU = requestResult.getPdu();
            int portCount = respPDU.get(0).getVariable().toInt();
            for (int index = 1; index <= portCount; index++) {
                pduCounter.clear();
                pduCounter.setType(PDU.GET);
                for (Map.Entry<String, OID> entry : TopGate6xxOids.TDMStats.entrySet()) {
                    OID baseOid = new OID(entry.getValue());
                    baseOid.append(index);
                    pduCounter.add(new VariableBinding(baseOid));
                }
                requestResult = getEngine().sendSnmpRequest(snmpParams, pduCounter);
                checkTopGateResponse(requestResult);
                respPDU = requestResult.getPdu();
                for (Map.Entry<String, OID> entry : TopGate6xxOids.TDMStats.entrySet()) {
                    OID baseOid = new OID(entry.getValue());
                    String key = entry.getKey();
                    String currVal;
                    baseOid.append(index);
                    Variable var;
                    // When a column is missing from the answer, getVariable returns null and
                    // toString throws. The catch then skips just that column and keeps the rest of
                    // the port.
                    try {
                        var = respPDU.getVariable(baseOid);
                        currVal = var.toString();
                    } catch (Exception e) {
                        continue;
                    }
                    // For Start and Finish, the raw text is replaced with the
                    // DateAndTimeVariableHandler formatting.
                    if (key.equals(TopGate6xxTDMStatsTableField.Finish.getName()) || (key.equals(TopGate6xxTDMStatsTableField.Start.getName()))) {
                        currVal = new DateAndTimeVariableHandler().getValueFromVariable(new PropItem(), var);
                    }
                    TopGate6xxTDMStatsTableInfo tableInfo;
                    if(tmpResult.containsKey(index - 1)) {
                        tableInfo = tmpResult.get(index - 1);
                    } else {
                        tableInfo = new TopGate6xxTDMStatsTableInfo();
                        tmpResult.put(index -1, tableInfo);
                    }
                    tableInfo.setValueToField(key, currVal);
                }
            }
        } catch (Exception e) {
            // Failures in the per-port pass are logged, and the second pass still runs on the rows
            // made so far.
            LogWriter.snmp.warn("Unable to process TDM statistic param! ".concat(e.toString()));
        }

        // This pass is outside the try block, so an exception from any column walk leaves the
        // method.
        for (String key : TopGate6xxOids.TDMStats2.keySet()) {
            List<VariableBinding> variBinding = getBulkList(snmpParams, TopGate6xxOids.TDMStats2.get(key));
            for (VariableBinding vb : variBinding) {
                String currVal = "";
                if (key.equals(TopGate6xxTDMStatsTableField.tdmMode.name())) {
                    // tdmMode is translated as 0 down, 1 waitingSync, 2 accumulating and 3
                    // working. Any other number stores an empty string.
                    switch (vb.getVariable().toInt()) {
                        case 0:
                            currVal = "down";
                            break;
                        case 1:
                            currVal = "waitingSync";
                            break;
                        case 2:
                            currVal = "accumulating";
                            break;
                        case 3:
                            currVal = "working";
                            break;
                        default:
                            break;
                    }
                } else if (key.equals(TopGate6xxTDMStatsTableField.tdmHasData.name())) {
                    // tdmHasData maps 1 to 'ok' and any other value to 'nodata'.
                    currVal = vb.getVariable().toInt() == 1 ? "ok" : "nodata";
                } else {
                    currVal = vb.getVariable().toString();
                }
                // Rows are found by the walked OID's last arc minus one, which matches the port
                // minus one keys of the first pass. An index the first pass did not create is
                // ignored without a warning.
                TopGate6xxTDMStatsTableInfo tableInfo = tmpResult.get(vb.getOid().last() - 1);
                if(tableInfo != null) {
                    tableInfo.setValueToField(key, currVal);
                }
            }
        }
        List<TopGate6xxTDMStatsTableInfo> result = new ArrayList<TopGate6xxTDMStatsTableInfo>(tmpResult.values());
        LogWriter.snmp.debug("Finish");
        tmpResult.clear();
        return result;
    }

    /**
     * Return TopGate E1 State Params params
     * @param snmpParams SNMP parameters
     * @return List of TableValues obtained by table name
     * @throws CyberixException
     */
    public List<TopGateE1StateParamsTableInfo> getE1stateParams(SnmpParams snmpParams) throws CyberixException {
        // Reads per-port state parameters from the stateStat column of E1 ports 1 to 24. Then one
        // GET per row adds that port's e1TextStatus.
        LogWriter.snmp.debug("Start");
        List<TopGateE1StateParamsTableInfo> result = new ArrayList<TopGateE1StateParamsTableInfo>();
        Map<Integer, TopGateE1StateParamsTableInfo> tmpResult = new TreeMap<Integer, TopGateE1StateParamsTableInfo>();
        String mapKey = null;
        // First we read real port number
         try {
            // Get parameters
            PDU pduCounter = new PDU();
            pduCounter.setType(PDU.GET);
            for (int i = 0; i < 24; i++) {
                pduCounter.add(new VariableBinding(new OID(OidsTopGate.e1Entry.get("stateStat")).append(i + 1)));
            }
            // Request data
            SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pduCounter);
            checkTopGateResponse(sret);
            PDU respPDU = sret.getPdu();
            LogWriter.snmp.debug(respPDU.toString());
            for (int i = 0; i < respPDU.size(); i++) {
                if (!respPDU.get(i).getVariable().isException()) {
                    if (respPDU.get(i).getOid().size() >= 12) {
                        int index = respPDU.get(i).getOid().get(11);
                        mapKey = SnmpOids.findName(OidsTopGate.e1Entry, respPDU.get(i).getOid().trim());
                        if(mapKey == null) {
                            LogWriter.snmp.warn("Unable to process OID ",respPDU.get(i).getOid().toString());
                            continue;
                        }
                        // Reading data
                        if (mapKey.equals("stateStat")) {
                            TopGateE1StateParamsTableInfo tableInfo = new TopGateE1StateParamsTableInfo();
                            tableInfo.setid(index - 1);
                            String statistic = respPDU.get(i).getVariable().toString();
                            // Shorter than 9 characters marks the row empty. Otherwise the string
                            // must split into exactly 9 fields, not just at least 9 as in the
                            // other statistics readers. They map in order to keyframe interval,
                            // delay, jitter buffer, gap, packet size, real buffer delay, queue
                            // length, averaging time and speed regulator.
                            if(statistic.length() < 9) {
                                tableInfo.setAllEmpty();
                            } else {
                                String[] stats = statistic.split(" ");
                                if(stats.length != 9) {
                                    // A field count other than nine throws. The catch below logs
                                    // it and ends discovery, keeping the rows for earlier ports.
                                    throw new MsgException("server.topgate.error.snmpnodata");
                                }
                                tableInfo.setKeyframeInterval(stats[0]);
                                tableInfo.setDelay(stats[1]);
                                tableInfo.setJitterBuffer(stats[2]);
                                tableInfo.setGap(stats[3]);
                                tableInfo.setPacketSize(stats[4]);
                                tableInfo.setRealBufferDelay(stats[5]);
                                tableInfo.setQueueLenght(stats[6]);
                                tableInfo.setAveragingTime(stats[7]);
                                tableInfo.setSpeedRegulator(stats[8]);
                            }
                            tmpResult.put(index, tableInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogWriter.snmp.error("err", e);
        }
        // Next readings
        for (TopGateE1StateParamsTableInfo info : tmpResult.values()) {
            // Get parameters
            PDU pduCounter = new PDU();
            // This per-row GET runs outside any try, so a failed request or response check throws
            // out of the method. The port arc is the row id plus one.
            pduCounter.setType(PDU.GET);
            pduCounter.add(new VariableBinding(new OID(OidsTopGate.e1Entry.get("e1TextStatus")).append(info.getid() + 1)));
            //request data
            SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pduCounter);
            checkSnmpResponse(sret);
            PDU respPDU = sret.getPdu();
            LogWriter.snmp.debug(respPDU.toString());
            for (int i = 0; i < respPDU.size(); i++) {
                if (!respPDU.get(i).getVariable().isException()) {
                    if (respPDU.get(i).getOid().size() >= 12) {
                        int index = respPDU.get(i).getOid().get(11);
                        mapKey = SnmpOids.findName(OidsTopGate.e1Entry, respPDU.get(i).getOid().trim());
                        if (mapKey == null) {
                            LogWriter.snmp.warn("Unable to process OID ", respPDU.get(i).getOid().toString());
                            continue;
                        }
                        // Reading data
                        if (mapKey.equals("e1TextStatus")) {
                            info.setTextStatus(respPDU.get(i).getVariable().toString());
                        }
                    }
                }
            }
        }
        result.addAll(tmpResult.values());
        LogWriter.snmp.debug("Finish");
        tmpResult.clear();
        return result;
    }

    /**
     * E1 timestamp statistics
     * @param snmpParams SNMP Parameters
     * @return List of TableValues obtained by table name
     * @throws CyberixException
     */
    public List<TopGateE1TimeStatsTableInfo> getE1timeStats(SnmpParams snmpParams) throws CyberixException {
        // Reads timing statistics from the timeStat column of E1 ports 1 to 24 with one GET. Each
        // answering port becomes a row, and on error the failure is logged and the rows made so
        // far are returned.
        LogWriter.snmp.debug("Start");
        List<TopGateE1TimeStatsTableInfo> result = new ArrayList<TopGateE1TimeStatsTableInfo>();
        Map<Integer, TopGateE1TimeStatsTableInfo> tmpResult = new TreeMap<Integer, TopGateE1TimeStatsTableInfo>();
        String mapKey = null;
        // First we read real port number
         try {
            // Get parameters
            PDU pduCounter = new PDU();
            pduCounter.setType(PDU.GET);
            for (int i = 0; i < 24; i++) {
                pduCounter.add(new VariableBinding(new OID(OidsTopGate.e1Entry.get("timeStat")).append(i + 1)));
            }
            // Request data
            SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pduCounter);
            checkTopGateResponse(sret);
            PDU respPDU = sret.getPdu();
            LogWriter.snmp.debug(respPDU.toString());
            for (int i = 0; i < respPDU.size(); i++) {
                if (!respPDU.get(i).getVariable().isException()) {
                    if (respPDU.get(i).getOid().size() >= 12) {
                        int index = respPDU.get(i).getOid().get(11);
                        mapKey = SnmpOids.findName(OidsTopGate.e1Entry, respPDU.get(i).getOid().trim());
                        if(mapKey == null) {
                            LogWriter.snmp.warn("Unable to process OID ",respPDU.get(i).getOid().toString());
                            continue;
                        }
                        // Reading data
                        if (mapKey.equals("timeStat")) {
                            TopGateE1TimeStatsTableInfo tableInfo = new TopGateE1TimeStatsTableInfo();
                            tableInfo.setid(index - 1);
                            String statistic = respPDU.get(i).getVariable().toString();
                            // Under 5 characters means an empty row. Otherwise at least 5
                            // space-separated fields give the period, the minimum and maximum
                            // Ethernet delay, and the minimum and maximum income delay. For
                            // example, '10 1 9 2 8' gives period 10, Ethernet delay 1 to 9 and
                            // income delay 2 to 8.
                            if(statistic.length() < 5) {
                                tableInfo.setAllEmpty();
                            } else {
                                String[] stats = statistic.split(" ");
                                if(stats.length < 5) {
                                    throw new MsgException("server.topgate.error.snmpnodata");
                                }
                                tableInfo.setPeriod(stats[0]);
                                tableInfo.setMinEthernetDelay(stats[1]);
                                tableInfo.setMaxEthernetDelay(stats[2]);
                                tableInfo.setMinIncomeDelay(stats[3]);
                                tableInfo.setMaxIncomeDelay(stats[4]);
                            }
                            tmpResult.put(index, tableInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogWriter.snmp.error("err", e);
        }
        result.addAll(tmpResult.values());
        LogWriter.snmp.debug("Finish");
        tmpResult.clear();
        return result;
    }

    /**
     * Function gets scalar values from SNMP agent and stores them into the given properties.
     * Returns false if the agent response reports an error.
     */
    public boolean getScalarsXmlParamsWithResult(SnmpParams snmpParams, Map<String, PropItem> props, Logger logger,
                                                 int slotNumber, boolean hideWrongValue) throws CyberixException {
        // Works like getScalarsParams, with three differences: OIDs may contain a {SLOT}
        // placeholder, unanswered items are marked as not found, and a rejected response is
        // reported by returning false instead of throwing.
        logger.debug("slotNumber = %d", slotNumber);

        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        PropItem propItem;
        Map<OID, PropItem> oidMap = new HashMap<OID, PropItem>();
        Iterator<PropItem> it = props.values().iterator();
        while (it.hasNext()) {
            propItem = it.next();
            String strOid = propItem.getOid();
            // Items without an OID are skipped, so they are neither requested nor given a value.
            if (strOid != null) {
                // slotNumber 2 turns 'x.{SLOT}.y' into 'x.3.y'. An OID with the placeholder and a
                // negative slotNumber throws MessageException. OIDs without the placeholder are
                // used unchanged, whatever slotNumber is.
                if (strOid.contains("{SLOT}") && slotNumber > -1) {
                    strOid = strOid.replace("{SLOT}", Integer.toString(slotNumber + 1)); // SNMP index starts with 1
                } else {
                    if (strOid.contains("{SLOT}") && slotNumber < 0) {
                        throw new MessageException("OID needs slot index >=0 !");
                    }
                }
                OID loopOid = new OID(strOid);
                if (loopOid != null) {
                    pdu.add(new VariableBinding(loopOid));
                    // As in getScalarsParams, a duplicate OID is sent twice but routed only to the
                    // first item that has it.
                    if (oidMap.containsKey(loopOid)) {
                        logger.error("Duplicate OID : %s", loopOid);
                    } else {
                        oidMap.put(loopOid, propItem);
                    }
                }
            }
        }

        // An empty request raises an exception with code 300 instead of being sent.
        if (pdu.size() == 0) {
            throw new CyberixException(300, "Error : empty PDU.");
        }

        PDU respPdu = null;
        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(
                snmpParams, pdu);
        // Only a failed response check becomes a false return. An exception from sendSnmpRequest
        // itself still propagates. On both paths props are left unchanged.
        try {
            checkSnmpResponse(sret);
        } catch (CyberixException e) {
            return false;
        }
        if (sret != null) {
            respPdu = sret.getPdu();
        }
        if (respPdu != null) {
            logger.debug("Response PDU: %s", ServerDumpTools.printSnmpPdu(respPdu, props));
            VariableBinding vbs[] = respPdu.toArray();
            OID oidBuffer = null;
            for (VariableBinding vb : vbs) {
                propItem = null;
                try {
                    oidBuffer = vb.getOid();
                    propItem = oidMap.get(oidBuffer);
                    // An exception value sets the not-found label, flags the item with
                    // setNotFound(true) and, when hideWrongValue is set, hides it with
                    // setVisible(0).
                    if (vb.isException()) {
                        propItem.setWrongValue(CommonLanguageLabel.OPTION_NOT_FOUND.getName());
                        propItem.setNotFound(true);
                        if (hideWrongValue) {
                            propItem.setVisible(0);
                        }
                    } else {
                        ServerSnmpTools.setValue(propItem, vb.getVariable());
                    }
                } catch (Exception e) {
                    // A binding for an OID that is not in oidMap leaves propItem null, so only the
                    // log line below is written. For a known item, the system error text and the
                    // exception are stored as its wrong value.
                    if (propItem != null) {
                        propItem.setWrongValue(
                                new Object[]{Msg.getMessage("system.server.error.system"), " : ", e});
                    }
                    logger.error(Convert.concatObj(new Object[]{
                            "Unable to process VB with oid '",
                            vb.getOid().toString(), "'"}), e);
                }
            }
            oidMap.clear();
        } else {
            // A missing response PDU raises an exception with code 300; it is not reported as
            // false.
            throw new CyberixException(300, "No response from agent");
        }
        // true means the response passed the check and every binding was processed, even if some
        // items ended up with wrong values.
        return true;
    }

    /**
     * Read RSTP params values
     * @param snmpParams SNMP Parameters
     * @return List of TableValues obtained by table name
     * @throws CyberixException
     */
    public List<TopGateRstpInterfTableInfo> getRstpTableConfig(SnmpParams snmpParams) throws CyberixException {
        // One GET probes four columns for ports 1..16 (column.port.0), 64 bindings in all. rSTPPortPrio creates
        // each row, and the other columns fill it. A second GET, after a one-second pause, reads
        // rSTPp2p and rSTPRootGuard for the counted rows. Failures in either request are logged,
        // and the rows built so far are returned.
        LogWriter.snmp.debug("Start");
        // Rows are keyed by port in a TreeMap, so the result comes back in port order.
        List<TopGateRstpInterfTableInfo> result = new ArrayList<TopGateRstpInterfTableInfo>();
        Map<Integer, TopGateRstpInterfTableInfo> tmpResult = new TreeMap<Integer, TopGateRstpInterfTableInfo>();
        String mapKey = null;
        int realInterfaceNumber = 0;
        try {
            // Get parameters
            PDU pduCounter = new PDU();
            pduCounter.setType(PDU.GET);
            for (int i = 0; i < 16; i++) {
                // The four bindings for each port are added in the order PortPrio, Edge, State,
                // Role. In the response, the rSTPPortPrio binding that creates a port's row
                // therefore comes before that port's other columns, which the else branch below
                // depends on.
                OID requested = new OID(OidsTopGate.rstpEntry.get("rSTPPortPrio"));
                pduCounter.add(new VariableBinding(requested.append(i + 1).append(0)));
                requested = new OID(OidsTopGate.rstpEntry.get("rSTPEdge"));
                pduCounter.add(new VariableBinding(requested.append(i + 1).append(0)));
                requested = new OID(OidsTopGate.rstpEntry.get("rSTPState"));
                pduCounter.add(new VariableBinding(requested.append(i + 1).append(0)));
                requested = new OID(OidsTopGate.rstpEntry.get("rSTPRole"));
                pduCounter.add(new VariableBinding(requested.append(i + 1).append(0)));
            }
            SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pduCounter);
            checkTopGateResponse(sret);
            PDU respPDU = sret.getPdu();
            LogWriter.snmp.debug(respPDU.toString());
            for (int i = 0; i < respPDU.size(); i++) {
                if (!respPDU.get(i).getVariable().isException()) {
                    // RSTP instance OIDs are one arc longer than the Ethernet ones. The port sits
                    // at arc 12, at least 14 arcs are required, and two trims drop the port and
                    // the trailing 0 to reach the column OID.
                    if (respPDU.get(i).getOid().size() >= 14) {
                        int index = respPDU.get(i).getOid().get(12);
                        mapKey = SnmpOids.findName(OidsTopGate.rstpEntry, respPDU.get(i).getOid().trim().trim());
                        if(mapKey == null) {
                            LogWriter.snmp.warn("Unable to process OID ",respPDU.get(i).getOid().toString());
                            continue;
                        }
                        if (mapKey.equals("rSTPPortPrio")) {
                            // Reading data
                            TopGateRstpInterfTableInfo tableInfo = new TopGateRstpInterfTableInfo();
                            tableInfo.setid(index - 1);
                            tableInfo.setrSTPPortPrio(respPDU.get(i).getVariable().toInt());
                            // put replaces any row already stored for the port, and each
                            // rSTPPortPrio answer adds one to realInterfaceNumber.
                            tmpResult.put(index, tableInfo);
                            realInterfaceNumber++;
                        } else {
                            TopGateRstpInterfTableInfo tableInfo = tmpResult.get(index);
                            if (tableInfo != null) {
                                if (mapKey.equals("rSTPEdge")) {
                                    tableInfo.setrSTPEdge(On1Off0Enum.getByNumber(respPDU.get(i).getVariable().toInt()));
                                } else if (mapKey.equals("rSTPPathCost")) {
                                    tableInfo.setrSTPPathCost(respPDU.get(i).getVariable().toInt());
                                } else if (mapKey.equals("rSTPp2p")) {
                                    tableInfo.setrSTPp2p(RstpP2PEnum.getByNumber(respPDU.get(i).getVariable().toInt()));
                                } else if (mapKey.equals("rSTPRootGuard")) {
                                    tableInfo.setrSTPRootGuard(On1Off0Enum.getByNumber(respPDU.get(i).getVariable().toInt()));
                                } else if (mapKey.equals("rSTPState")) {
                                    tableInfo.setrSTPState(RstpStateEnum.getByNumber(respPDU.get(i).getVariable().toInt()));
                                } else if (mapKey.equals("rSTPRole")) {
                                    tableInfo.setrSTPRole(RstpRoleEnum.getByNumber(respPDU.get(i).getVariable().toInt()));
                                }
                            } else {
                                LogWriter.snmp.warn("No table item for index=%d", index);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogWriter.snmp.error("err", e);
        }
        // realInterfaceNumber is now the number of ports that answered rSTPPortPrio. When it is 0,
        // the second PDU is built with no bindings.
        LogWriter.snmp.debug("Get RSTP config, realInterfaceNumber = ", realInterfaceNumber);
        try {
            // The pause is a fixed one second. If the sleep is interrupted, this is logged and the
            // method continues.
            Thread.sleep(1000);
        } catch (Exception ex) {
            LogWriter.snmp.error("sleep err", ex);
        }
        try {
            // Get parameters
            PDU pduCounter = new PDU();
            pduCounter.setType(PDU.GET);
            // Ports 1 to realInterfaceNumber are requested. With three answering ports, the
            // bindings are rSTPp2p and rSTPRootGuard for ports 1, 2 and 3.
            for (int i = 0; i < realInterfaceNumber; i++) {
                OID requested = new OID(OidsTopGate.rstpEntry.get("rSTPp2p"));
                pduCounter.add(new VariableBinding(requested.append(i + 1).append(0)));
                requested = new OID(OidsTopGate.rstpEntry.get("rSTPRootGuard"));
                pduCounter.add(new VariableBinding(requested.append(i + 1).append(0)));
            }
            // Request data
            SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pduCounter);
            checkTopGateResponse(sret);
            PDU respPDU = sret.getPdu();
            LogWriter.snmp.debug(respPDU.toString());
            for (int i = 0; i < respPDU.size(); i++) {
                if (!respPDU.get(i).getVariable().isException()) {
                    if (respPDU.get(i).getOid().size() >= 14) {
                        int index = respPDU.get(i).getOid().get(12);
                        mapKey = SnmpOids.findName(OidsTopGate.rstpEntry, respPDU.get(i).getOid().trim().trim());
                        if(mapKey == null) {
                            LogWriter.snmp.warn("Unable to process OID ",respPDU.get(i).getOid().toString());
                            continue;
                        }
                        // Only rows created by the first request are updated. Answers for any
                        // other port are logged as warnings.
                        TopGateRstpInterfTableInfo tableInfo = tmpResult.get(index);
                        if (tableInfo != null) {
                            if (mapKey.equals("rSTPp2p")) {
                                tableInfo.setrSTPp2p(RstpP2PEnum.getByNumber(respPDU.get(i).getVariable().toInt()));
                            } else if (mapKey.equals("rSTPRootGuard")) {
                                tableInfo.setrSTPRootGuard(On1Off0Enum.getByNumber(respPDU.get(i).getVariable().toInt()));
                            }
                        } else {
                            LogWriter.snmp.warn("No table item for index=%d", index);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogWriter.snmp.error("err", e);
        }
        // The rows are returned in port order, holding whatever values the two requests managed to
        // fill.
        result.addAll(tmpResult.values());
        LogWriter.snmp.debug("Finish");

        tmpResult.clear();
        return result;
    }

}
