package org.cyberix.ems.web.server.module.wireless.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.NotImplementedException;
import org.cyberix.ems.web.common.module.tftp.TFtpServerConfig;
import org.cyberix.ems.web.common.module.wireless.common.clientQos.wds.WdsInfo;
import org.cyberix.ems.web.common.module.wireless.common.clientQos.wds.WdsRemoteAddrInfo;
import org.cyberix.ems.web.common.module.wireless.common.fbt.KeyHolderDataInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.tools.FileTools;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * SNMP protocol handler of the wireless access points. General and wireless settings are read
 * and written through the OIDs of the XML parameter descriptions; PDUs prepared by the callers
 * (FBT key holders) are written as they are. The vendor specific operations whose MIB the server
 * does not describe (WDS tables, firmware and configuration transfer) answer
 * {@link NotImplementedException}.
 */
public class SnmpWireless extends SnmpHandler implements WpProtocolHandler {

    /** XML description of the wireless settings page. */
    public static final String WIRELESS_SETTINGS_FILE = "conf/module/wireless/common/wp-wireless-settings.xml";

    private static final Map<String, OID> GENERAL = new LinkedHashMap<>();

    static {
        GENERAL.put("sysDescr", new OID("1.3.6.1.2.1.1.1.0"));
        GENERAL.put("sysUpTime", new OID("1.3.6.1.2.1.1.3.0"));
        GENERAL.put("sysContact", new OID("1.3.6.1.2.1.1.4.0"));
        GENERAL.put("sysName", new OID("1.3.6.1.2.1.1.5.0"));
        GENERAL.put("sysLocation", new OID("1.3.6.1.2.1.1.6.0"));
    }

    @Override
    public Map<String, PropItem> getGeneral(SnmpObj object) throws CyberixException {
        Map<String, PropItem> result = new LinkedHashMap<>();
        for (Map.Entry<String, OID> entry : GENERAL.entrySet()) {
            result.put(entry.getKey(), new PropItem(entry.getKey(), getScalar(object.getSnmpParams(), entry.getValue())));
        }
        return result;
    }

    /**
     * Reads the values of the wireless settings described by {@link #WIRELESS_SETTINGS_FILE}.
     */
    public Map<String, PropItem> getWirelessSettings(SnmpParams snmpParams, FullNameObj type, Logger logger)
            throws CyberixException {
        Collection<PropItem> items = FileTools.getProperties(WIRELESS_SETTINGS_FILE, logger, type);
        Map<String, PropItem> result = new LinkedHashMap<>();
        if (items == null) {
            return result;
        }
        for (PropItem item : items) {
            if (item.getOid() == null || item.getOid().isEmpty()) {
                continue;
            }
            String value = getScalar(snmpParams, new OID(item.getOid()));
            result.put(item.getName(), new PropItem(item.getName(), value));
        }
        return result;
    }

    /**
     * Writes the changed wireless settings; the OIDs and types come from the description.
     */
    public void setWirelessSettings(SnmpParams snmpParams, Map<String, PropItem> values, Collection<PropItem> description,
            Logger logger, FullNameObj type) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        for (PropItem item : description) {
            PropItem value = values.get(item.getName());
            if (value == null || item.getOid() == null || item.getOid().isEmpty() || !value.isChangedValue()) {
                continue;
            }
            pdu.add(new VariableBinding(new OID(item.getOid()), toVariable(item.getType(), value.getValue())));
        }
        if (pdu.size() > 0) {
            checkSnmpResponse(getEngine().sendSnmpRequest(snmpParams, pdu));
        }
    }

    private static Variable toVariable(EmsConst.PropTypes type, String value) {
        if (type == EmsConst.PropTypes.INT) {
            return new Integer32(Integer.parseInt(value.trim()));
        }
        return new OctetString(value == null ? "" : value);
    }

    /**
     * Writes the bindings of the PDU whose values differ from the device values.
     */
    public void setPduChangedOnly(SnmpParams snmpParams, PDU pdu) throws CyberixException {
        PDU get = new PDU();
        get.setType(PDU.GET);
        for (VariableBinding vb : pdu.getVariableBindings()) {
            get.add(new VariableBinding(vb.getOid()));
        }
        SnmpEngine.SnmpReturn current = getEngine().sendSnmpRequest(snmpParams, get);
        checkSnmpResponse(current);
        PDU set = new PDU();
        set.setType(PDU.SET);
        for (int i = 0; i < pdu.size(); i++) {
            VariableBinding wanted = pdu.get(i);
            VariableBinding actual = i < current.getPdu().size() ? current.getPdu().get(i) : null;
            if (actual == null || actual.isException() || !wanted.getVariable().equals(actual.getVariable())) {
                set.add(wanted);
            }
        }
        if (set.size() > 0) {
            checkSnmpResponse(getEngine().sendSnmpRequest(snmpParams, set));
        }
    }

    /**
     * Creates the key holder row described by the PDU.
     *
     * @return true when the row already existed (nothing written)
     */
    public boolean addFbtKeyHolderData(SnmpObj snmpObj, PDU pdu) throws CyberixException {
        if (pdu.size() == 0) {
            return false;
        }
        String existing = getScalar(snmpObj.getSnmpParams(), pdu.get(0).getOid());
        if (existing != null && !existing.isEmpty()) {
            return true;
        }
        PDU set = new PDU();
        set.setType(PDU.SET);
        set.addAll(pdu.getVariableBindings().toArray(new VariableBinding[0]));
        checkSnmpResponse(getEngine().sendSnmpRequest(snmpObj.getSnmpParams(), set));
        return false;
    }

    /** The key holder table of the access points is not described by the server. */
    public PDU buildPduFbtKeyHolderData(KeyHolderDataInfo info) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"FBT key holder table"});
    }

    /** The WDS table of the access points is not described by the server. */
    public Collection<WdsInfo> getWdsList(SnmpParams snmpParams, Logger logger) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"WDS list"});
    }

    /** The WDS table of the access points is not described by the server. */
    public Collection<WdsRemoteAddrInfo> getWdsRemoteAddresses(SnmpParams snmpParams) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"WDS remote addresses"});
    }

    /** The WDS table of the access points is not described by the server. */
    public void setWdsParams(Map<String, PropItem> params, int index, SnmpParams snmpParams, Logger logger)
            throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"WDS settings"});
    }

    @Override
    public void setUploadConfig(SnmpObj object, Map<String, PropItem> container, TFtpServerConfig tftpConfig)
            throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"AP configuration upload"});
    }

    @Override
    public void setDownloadConfig(SnmpParams snmpParams, Map<String, PropItem> container, TFtpServerConfig tftpConfig)
            throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"AP configuration download"});
    }

    @Override
    public void setUpdateFW(SnmpObj object, SnmpParams snmpParams, Map<String, PropItem> container,
            TFtpServerConfig tftpConfig) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"AP firmware update over TFTP"});
    }

    @Override
    public void setUpdateMainFwViaHttp(SnmpObj object, SnmpParams snmpParams, Map<String, PropItem> map)
            throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"AP firmware update over HTTP"});
    }

    @Override
    public String getWIFIClientsShortStats(SnmpObj device, Logger log) throws CyberixException {
        List<String> parts = new ArrayList<>();
        parts.add(device.getName());
        parts.add(device.getIpAddress());
        return String.join(" ", parts);
    }

    /** The restart OID of the access points is not described by the server. */
    @Override
    public void reboot(SnmpObj object) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"AP restart over SNMP"});
    }
}
