/*
 * Builds the text summary of a generic access point as label and value lines. Labels go into an
 * insertion-ordered map in this order: device name, domain when access is by domain, init-link
 * parameters when enabled, then IP address and uptime. An unsynced device is synced first, so IP
 * and uptime are read afterwards, and a failed sync is only logged. Each label is then formatted
 * by Convert.whitespaceInfoLabel with the length of the longest label.
 */
package org.cyberix.ems.web.server.module.wireless.generic;

import java.util.LinkedHashMap;
import java.util.Map;

import org.cyberix.ems.web.common.CPar;
import org.cyberix.ems.web.common.Role;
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
import org.cyberix.ems.web.server.module.wireless.common.SnmpWireless;

/**
 * Реализация SNMP-методов для GenericAP устройств
 */
public class SnmpGenericAp extends SnmpWireless {

    /**
     * {@inheritDoc}
     */
    @Override
    public StringBuilder getCustomDeviceSummaryInfo(SnmpObj snmpObj, Role role, EmsSessionType emsSessionType) {
        int max = 0;
        Map<String, String> properties = new LinkedHashMap<>();

        StringBuilder sb = new StringBuilder();
        properties.put(TreeLanguageLabel.deviceName.getName(), snmpObj.getName());

        if (CPar.isUserAccessTypeByDomain()) {
            TreeObj dObj = DomainUtils.getDomainObj(snmpObj);
            String domain = dObj.getDomainAsStr();
            properties.put(TreeLanguageLabel.deviceDomain.getName(), domain);
        }
        if (InitRulesStorage.getInstance().isUseInitLinkParams()) {
            for (InitLinkField f : InitLinkField.getParamsFields()) {
                String v = null;
                // Values are looked up by the field's enum name but stored under its display name.
                // A missing parameter map or value gives an empty string.
                if (snmpObj.getSnmpParams() != null && snmpObj.getSnmpParams().getAdditional() != null) {
                    v = (String) snmpObj.getSnmpParams().getAdditional().get(f.name());
                }
                properties.put(f.getName(), v != null ? v : "");
            }
        }
        try {
            // A sync failure does not stop the summary; the remaining lines are built from
            // whatever the object already holds.
            if (!snmpObj.isSync()) {
                syncGeneral(snmpObj, LogWriter.l, new ProcessContext(emsSessionType, CauseEnum.SyncDevice));
            }
        } catch (CyberixException e) {
            LogWriter.l.error("syncGeneral failed cause : ", e);
        }
        String str;
        str = snmpObj.getIpAddress();
        // IP and uptime lines are added only when they are non-empty, so a device that failed to
        // sync may lack these lines.
        if (!StringTools.isEmpty(str)) {
            properties.put(Msg.getMessage("gui.snmp.deviceinfo.ipaddress"), str);
        }
        str = snmpObj.getObjUptimeAsStr();
        if (!StringTools.isEmpty(str)) {
            properties.put(Msg.getMessage("gui.snmp.deviceinfo.uptime"), str);
        }
        // max is the length of the longest label. With labels of 11 and 7 characters, every label
        // is formatted with width 11.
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
