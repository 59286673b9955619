/*
 * Talks to a managed device over SNMP for the host object held by the base protocol. Each reader
 * builds a GET PDU with one binding and sends it through the shared SnmpEngine with the host's
 * SNMP parameters. It then passes the reply to checkSnmpResponse, which turns timeouts, absent
 * addresses and device error statuses into CyberixException before any binding is read. The name,
 * uptime, OID and MAC checks also update alerts through AlertUtils or WirelessTools, so alerts
 * follow each result. Factory reset and the alternative firmware operations throw here; the
 * wireless subclass overrides them.
 */
package org.cyberix.ems.web.server.protocol;

import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.action.Result;
import org.cyberix.ems.web.common.adapter.IConfigurationAdapter;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.exception.DebugException;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.NotImplementedException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.alert.AlertUtils;
import org.cyberix.ems.web.server.command.ObjectHandlerManager;
import org.cyberix.ems.web.server.command.system.SnmpOMShandler;
import org.cyberix.ems.web.server.command.system.commander.snmp.SnmpCommon;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.SystemServerModule;
import org.cyberix.ems.web.server.module.wireless.common.WirelessTools;
import org.cyberix.ems.web.server.snmp.CyberixPDU;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.system.OmsOIDs;
import org.cyberix.ems.web.server.tools.ServerTools;
import org.snmp4j.PDU;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

public class SnmpConfigurationProtocol extends BaseConfigurationProtocol {
    /**
     * Shared by every instance and resolved once when the class is initialised, so
     * Server.getInstance() must already be usable at that point.
     */
    protected static SnmpEngine engine = SnmpEngine.getInstance();
    protected static ObjectHandlerManager objectHandlerManager = Server.getInstance().getObjectHandlerManager();
    protected static WirelessTools wirelessTools = new WirelessTools();

    @Override
    public boolean checkDeviceName(String deviceName) {
        // config stays null unless the system module is a SystemServerModule; with a null config
        // the check can't be disabled and the name is always compared.
        SystemConfig config = null;
        ServerModule module = Server.getInstance().getModule("system");
        if (module instanceof SystemServerModule) {
            config = (SystemConfig) module.getConfig();
        }

        boolean donotcheck = config != null && !config.isCheckHostName();
        // Exact, case-sensitive comparison: a host named "AP-1" against a device name "ap-1" gives
        // false unless checking is switched off.
        boolean match = donotcheck || hostObject.getName().equals(deviceName);
        // The alert is updated on every call with the final result, also when the comparison was
        // skipped.
        AlertUtils.processSysNameAlert(hostObject.getId(), match);
        return match;
    }

    public String getDeviceName(ProcessContext processContext) throws CyberixException {
        String deviceName = "";

        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        pdu.add(new VariableBinding(OmsOIDs.sysName));

        SnmpEngine.SnmpReturn sret = engine.sendSnmpRequest(getSnmpParams(), pdu, processContext);
        // Throws before the PDU is read when the request failed or the device reported an error
        // status.
        checkSnmpResponse(sret);
        PDU respPdu = sret.getPdu();

        // If several bindings carry sysName the last one wins; if none does, the empty string is
        // returned and the other bindings are only logged.
        for (VariableBinding vb : respPdu.toArray()) {
            if (vb.getOid().equals(OmsOIDs.sysName)) {
                deviceName = vb.getVariable().toString();
            } else {
                logger.debug("Something nasty happened : %s", vb.toString());
            }
        }
        return deviceName;
    }

    @Override
    public long loadUpTime() throws CyberixException {
        long uptime = getUptime();
        // A result of -1 is passed on to the uptime alert as well.
        AlertUtils.processUptimeAlert(hostObject.getId(), uptime);
        return uptime;
    }


    public long getUptime() throws CyberixException {
        TreeMap<String, PropItem> result = SnmpOMShandler.getInstance().getUptimeHundredthsOfASsecond(getSnmpParams());
        logger.debug("SnmpHandler obj '%s' sysuptime : %s", hostObject.getName(), result);

        long upTime;
        // Without an "Uptime" entry, -1 is returned; -1 is also given to Convert.getLong as the
        // fallback for a value it can't read.
        if (result.containsKey("Uptime")) {
            String value = result.get("Uptime").getValue();
            logger.debug("SnmpHandler '%s' sysuptime : value : %s", hostObject.getName(), value);
            upTime = Convert.getLong(value, -1L);
        } else {
            upTime = -1L;
        }
        return upTime;
    }

    @Override
    public Version loadVersion(EmsSessionType session) throws CyberixException {
        String strVersion = getFirmwareRevision(session);
        logger.debug(() -> "String version = " + strVersion + " for snmpObj = " + hostObject.getName());
        // The host's full object type is passed along so that parsing can depend on the device
        // type.
        Version version = ServerTools.parseVersion(strVersion, hostObject.getFullObjType(), logger);
        logger.debug(() -> "Parsed Version = " + version + " for snmpObj = " + hostObject.getName());

        return version;
    }

    public String getFirmwareRevision(EmsSessionType session) throws CyberixException {
        logger.debug("Started");

        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        pdu.add(new VariableBinding(new OID(OmsOIDs.omsFwRev)));

        SnmpEngine.SnmpReturn sret = engine.sendSnmpRequest(getSnmpParams(), pdu, session);
        checkSnmpResponse(sret);
        PDU respPdu = sret.getPdu();

        logger.debug("Finished");
        // Unlike getSerialNumber, the first binding's value is returned as text even when it is an
        // SNMP exception value.
        return respPdu.get(0).getVariable().toString();
    }

    @Override
    public String loadSerialNumber(ProcessContext processContext) throws CyberixException {
        String serialNumber = getSerialNumber(processContext);
        logger.debug(() -> "SnmpHandler: SerialNumber  = " + serialNumber + " for snmpObj = " + hostObject.getName());
        return serialNumber;
    }

    protected String getSerialNumber(ProcessContext processContext) throws CyberixException {
        logger.debug("Started");

        // Tagged with a prefix and the host name, unlike the plain PDU used for the name and
        // firmware reads.
        PDU pdu = new CyberixPDU("getSerialNumber_", hostObject.getName());
        pdu.setType(PDU.GET);
        pdu.add(new VariableBinding(new OID(OmsOIDs.omsSerialNumber)));

        SnmpEngine.SnmpReturn sret = engine.sendSnmpRequest(getSnmpParams(), pdu, processContext);
        checkSnmpResponse(sret);
        PDU respPdu = sret.getPdu();
        logger.debug("Finished");

        Variable variable = respPdu.get(0).getVariable();
        // In SNMP4J, noSuchObject, noSuchInstance and endOfMibView count as exception values; they
        // give an empty serial number instead of an error.
        return variable.isException() ? "" : variable.toString();
    }

    /**
     * Checks an SNMP response and throws if the request failed or the device reported an error.
     *
     * @throws CyberixException if the response is missing, not OK, or carries an error status
     */
    public static void checkSnmpResponse(SnmpEngine.SnmpReturn response) throws CyberixException {
        checkSnmpResponse(response, "responsePdu", null);
    }

    /**
     * Same check as the single-argument form, with a caller-chosen label for the log lines and the
     * error text.
     */
    public static void checkSnmpResponse(SnmpEngine.SnmpReturn response, String responseName) throws CyberixException {
        checkSnmpResponse(response, responseName, null);
    }

    public static void checkSnmpResponse(SnmpEngine.SnmpReturn response, String responseName, Map<String, PropItem> paramsContainer) throws CyberixException {
        // Code for the thrown exception: 1000 for a timeout, 4027 for an absent IP address, and
        // 2000 for everything else, including an error status on an OK reply.
        int codeError = 2000;

        if (response == null) {
            throw new CyberixException("SNMP response is NULL");
        }

        PDU responsePdu = response.getPdu();
        EmsConst.RetCodes retCode = response.getRetCode();

        switch (retCode) {
            case TIMEOUT:
                codeError = 1000;
                break;
            case IP_ADDRES_ABSENT:
                codeError = 4027;
                break;
        }

        // Only an OK code with a PDU reaches the error-status check. An OK code with a null PDU
        // goes to the else branch and throws with code 2000.
        if (retCode == EmsConst.RetCodes.OK && responsePdu != null) {
            LogWriter.snmp.debug(() -> "responseName = " + responseName + "; responsePdu = " + responsePdu);
            LogWriter.snmp.debug(() -> "responseName = " + responseName + "; size = " + responsePdu.size());

            int errorIndex = responsePdu.getErrorIndex();
            LogWriter.snmp.debug(() -> "responseName = " + responseName + "; errorIndex = " + errorIndex);

            if (responsePdu.getErrorStatus() != 0) {
                String name = "";
                // errorIndex is matched against the container's iteration order. With three items
                // and errorIndex 2, the loop stops at ic == 1 and names the second item.
                // errorIndex 0 never matches, so no name is added, and an index above the size
                // skips the lookup.
                if (paramsContainer != null && errorIndex >= 0 && errorIndex <= paramsContainer.size()) {
                    // errorIndex is 1-based
                    PropItem propItem = null;
                    int ic = 0;
                    for (PropItem prop : paramsContainer.values()) {
                        if (ic == errorIndex - 1) {
                            propItem = prop;
                            break;
                        }
                        ic++;
                    }
                    if (propItem != null) {
                        name = Convert.concatObj(" (name/value: '", propItem.getName(), "/",  propItem.getValue(), "')");
                    }
                }
                // Joins the general SNMP error label, responseName, the parameter number, the
                // optional name/value part and the device's error status text.
                String errMsg = Convert.concatObj(
                        SystemLanguageLabel.SNMP_GENERAL_ERROR.getName(), ".'", responseName, "',\n ",
                        Msg.getMessage("system.server.error.parameterNumber"), " = '", errorIndex, "'", name,
                        " :\n", responsePdu.getErrorStatusText()
                );

                LogWriter.snmp.error("responseName = %s; responsePdu = %s; errMsg = %s", responseName, responsePdu, errMsg);
                throw new CyberixException(codeError, errMsg);
            }
        } else {
            // Reached for any non-OK return code or a missing PDU; the message carries the return
            // code and the engine's comment.
            throw new CyberixException(codeError, new Object[]{SystemLanguageLabel.SNMP_GENERAL_ERROR.getName(), ": ", retCode, "/", response.getComment()});
        }
    }

    @Override
    public void setResetToFactoryDefault(boolean withManagement) throws CyberixException {
        // Generic SNMP devices don't support this; subclasses such as the wireless protocol
        // override it and the two methods below.
        throw new NotImplementedException(null, SystemLanguageLabel.RESET_TO_DEF_TITLE_MESSAGE.getName());
    }

    @Override
    public void switchToAlternativeFirmwareRevision() throws CyberixException {
        throw new CyberixException("Not implemented");
    }

    @Override
    public String getAlternativeFirmwareRevision(EmsSessionType session) throws CyberixException {
        throw new CyberixException("Not implemented");
    }

    @Override
    public Result<Boolean, CyberixException> checkOid(ProcessContext processContext) {
        logger.debug("Start");

        // Reads sysObjectID and compares the registered object found for it with the host's type.
        PDU pdu = new CyberixPDU("checkOid_", this.hostObject);
        pdu.setType(PDU.GET);
        pdu.add(new VariableBinding(SnmpCommon.SYS_OBJECT_ID));

        OID sysOID;

        try {
            // Uses the host object's own SNMP parameters here, not getSnmpParams().
            SnmpEngine.SnmpReturn sret = engine.sendSnmpRequest(hostObject.getSnmpParams(), pdu, processContext);
            checkSnmpResponse(sret);

            PDU respPdu = sret.getPdu();
            VariableBinding first = respPdu.get(0);

            // A value that is not an OID, e.g. a noSuchObject reply, is treated as a failed read.
            if (first.getVariable() == null || !(first.getVariable() instanceof OID))
                throw new MessageException("Can't get sysObjectID from device!");
            else
                sysOID = (OID) first.getVariable();
        } catch (CyberixException elExc) {
            // When the host doesn't require the OID check, any read failure is ignored and the
            // device passes.
            if (!hostObject.isNeedCheckOid())
                return new Result.Ok<>(true);
            return new Result.Err<>(elExc);
        } catch (Exception exc) {
            if (!hostObject.isNeedCheckOid()) return new Result.Ok<>(true);
            return new Result.Err<>(new SystemErrorException(exc, "Device type checking error!"));
        }

        SnmpObj resultObj = objectHandlerManager.getObjectByDiscoveryOid(sysOID);

        boolean deviceTypeValid = true;
        String deviceTypeError = "";

        if (resultObj != null) {
            // A type mismatch fails only when the host or the matched object requires the check.
            // For example, host type A matched to an object of type B passes if neither flag is
            // set.
            if (!resultObj.getFullObjType().equals(hostObject.getFullObjType()) && (hostObject.isNeedCheckOid() || resultObj.isNeedCheckOid())) {
                deviceTypeError = SystemLanguageLabel.WRONG_OID.getNameFormat(new Object[]{
                        hostObject.getName(), resultObj.getFullType(), hostObject.getFullObjType()
                });
                deviceTypeValid = false;
            }

            // The real subtype is copied from the matched object whenever it differs, even when
            // the type check fails, and the change is sent to the subtype alert.
            if (!StringUtils.equals(hostObject.getRealSubtype(), resultObj.getRealSubtype())) {
                hostObject.setRealSubtype(resultObj.getRealSubtype());
                AlertUtils.processRealSubtypeAlert(hostObject.getId(), resultObj.getRealSubtype());
            }

        } else if (hostObject.isNeedCheckOid()) {
            // No registered object matches the OID: with the check required this fails at once;
            // without it the device passes below with an empty error text.
            deviceTypeError = SystemLanguageLabel.UNKNOWN_OID.getNameFormat(new Object[]{sysOID});
            wirelessTools.sendWrongTypeAlert(hostObject, deviceTypeError, true);
            return new Result.Err<>(new MessageException(deviceTypeError));
        }

        // Every outcome updates the wrong-type alert: false for a valid type, true for a mismatch.
        if (deviceTypeValid) {
            wirelessTools.sendWrongTypeAlert(hostObject, deviceTypeError, false);
            return new Result.Ok<>(true);
        } else {
            wirelessTools.sendWrongTypeAlert(hostObject, deviceTypeError, true);
            return new Result.Err<>(new DebugException(deviceTypeError));
        }
    }

    @Override
    public Result<Boolean, CyberixException> checkMac(ProcessContext processContext) {
        logger.debug("Checking device's MAC address...");
        String deviceMac = "";
        String deviceTypeError = "";

        try {
            IConfigurationAdapter configurationAdapter = getConfigurationAdapter();
            // Without an adapter deviceMac stays empty, which counts as a receive timeout when a
            // MAC is stored.
            if (configurationAdapter != null)
                deviceMac = configurationAdapter.getMacAddress(processContext);
        } catch (CyberixException e) {
            return new Result.Err<>(e);
        }
        String dbMac = hostObject.getDbMac();
        // No MAC stored yet: the device's MAC is loaded instead of compared, and the check passes.
        if (StringUtils.isEmpty(dbMac)) {
            loadMacAddr(processContext);
            wirelessTools.sendWrongMacAlert(hostObject, deviceTypeError, false);
            return new Result.Ok<>(true);
        } else {
            // An empty device MAC fails without calling the MAC alert.
            if (StringUtils.isEmpty(deviceMac)) {
                deviceTypeError = SystemLanguageLabel.MAC_RECEIVING_TIMEOUT.getNameFormat(new Object[]{hostObject.getName()});
                return new Result.Err<>(new DebugException(deviceTypeError));
            } else if (!deviceMac.equalsIgnoreCase(dbMac)) {
                deviceTypeError = SystemLanguageLabel.WRONG_MAC.getNameFormat(new Object[]{hostObject.getName(), deviceMac, dbMac});
                wirelessTools.sendWrongMacAlert(hostObject, deviceTypeError, true);
                return new Result.Err<>(new DebugException(deviceTypeError));
            } else {
                wirelessTools.sendWrongMacAlert(hostObject, deviceTypeError, false);
                return new Result.Ok<>(true);
            }

        }
    }
}
