/*
 * Base for NETCONF device handlers that fills in generic ProtocolHandler hooks: syncing delegates
 * to the device object, and the summary method builds a block of label/value text lines. The
 * summary path first syncs a device that is not yet synced, then calls loadVersion before reading
 * the firmware version, so the version line comes after that load. Labels are collected into an
 * insertion-ordered map and written in a second pass, once the longest label is known.
 */
package org.cyberix.ems.web.server.module.netconf.api;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CPar;
import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.data.CauseEnum;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.TreeLanguageLabel;
import org.cyberix.ems.web.common.module.system.initRules.InitLinkField;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.common.tools.DomainUtils;
import org.cyberix.ems.web.common.tools.StringTools;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.system.initRules.InitRulesStorage;
import org.cyberix.ems.web.server.snmp.ProtocolHandler;

public abstract class NetconfHandler implements ProtocolHandler {
    private boolean cancelSync = false;

    @Override
    public void syncGeneral(SnmpObj snmpObj, Logger log, ProcessContext processContext) throws CyberixException {
        snmpObj.sync(processContext);
    }

    @Override
    public void cancelSync() {
        cancelSync = true;
    }

    @Override
    public StringBuilder getCustomDeviceSummaryInfo(SnmpObj snmpObj, Role role, EmsSessionType session) throws Exception {
        int max=0;
        // LinkedHashMap keeps lines in insertion order; putting a label that already exists
        // replaces its value but keeps its first position.
        Map<String, String> properties = new LinkedHashMap<>();
        StringBuilder sb = new StringBuilder();

        properties.put(TreeLanguageLabel.deviceName.getName(), snmpObj.getName());

        // The domain line appears only when user access is scoped by domain.
        if (CPar.isUserAccessTypeByDomain()) {
            TreeObj dObj = DomainUtils.getDomainObj(snmpObj) ;
            String domain = dObj.getDomainAsStr();
            properties.put( TreeLanguageLabel.deviceDomain.getName(), domain );
        }
        
        if (InitRulesStorage.getInstance().isUseInitLinkParams()) {
            for( InitLinkField f : InitLinkField.getParamsFields() ) {
                String v = null;
                // Missing params or a missing additional map leave v null, which is written as an
                // empty string, so every init-link field still gets a line.
                if (snmpObj.getSnmpParams() != null && snmpObj.getSnmpParams().getAdditional() != null) {
                    v = (String) snmpObj.getSnmpParams().getAdditional().get(f.name());
                }
                properties.put(f.getName(), v != null ? v : "");
            }
        }

        // A failed sync is only logged; the summary is still built from whatever the object
        // already holds.
        try {
            if (!snmpObj.isSync()) {
                syncGeneral( snmpObj, LogWriter.l, new ProcessContext(session, CauseEnum.SyncDevice));
            }
        } catch( CyberixException e ) {
            LogWriter.l.error("syncGeneral failed cause : ", e);
        }
        String str = snmpObj.getHostName();
        if (!StringTools.isEmpty(str)) {
            properties.put(Msg.getMessage("gui.snmp.deviceinfo.netname"), str);
        }

        loadVersion(snmpObj, LogWriter.l, session);
        Version v = snmpObj.getRealVersion();
        // With no version, PARSE_ERROR_VERSION is used instead, so the firmware line is still
        // produced from its text.
        if (v == null) {
            v = Version.PARSE_ERROR_VERSION;
        }
        str = v.toString();
        if (!StringTools.isEmpty(str)) {
            properties.put(Msg.getMessage("gui.snmp.deviceinfo.fwversion"), str);
        }

        str = snmpObj.getIpAddress();
        if (!StringTools.isEmpty(str)) {
            properties.put(Msg.getMessage("gui.snmp.deviceinfo.ipaddress"), str);
        }

        str = snmpObj.getMacAddress();
        if (!StringTools.isEmpty(str)) {
            properties.put(Msg.getMessage("gui.snmp.deviceinfo.macaddress"), str);
        }

        str = snmpObj.getSerialNumber();
        if (!StringTools.isEmpty(str)) {
            properties.put(Msg.getMessage("gui.snmp.deviceinfo.serialnumber"), str);
        }

        str = snmpObj.getObjUptimeAsStr();
        if (!StringTools.isEmpty(str)) {
            properties.put(Msg.getMessage("gui.snmp.deviceinfo.uptime"), str);
        }
        // The first pass finds the longest label; for example, labels of 11 and 6 characters give
        // max 11, and every whitespaceInfoLabel call receives that same width.
        for (String prop : properties.keySet()) {
            if (prop.length() > max) {
                max = prop.length();
            }
        }
        for (Map.Entry<String, String> prop : properties.entrySet()) {
            sb.append(Convert.whitespaceInfoLabel(prop.getKey(), max));
            sb.append(prop.getValue());
            sb.append('\n');
        }
        return sb;
    }
}
