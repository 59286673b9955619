/*
 * SNMP side of the access point protocol handler: each operation builds a PDU, sends it through
 * the engine inherited from SnmpHandler and checks the response with checkSnmpResponse. Reads use
 * getScalar, getBulkList and getTable. Writes build SET PDUs from XML property descriptions, from
 * PDUs prepared by buildPduFbtKeyHolderData, or from fixed WpOids objects. File transfers and the
 * reboot and save triggers are single SET requests, while the backup image and the general sync
 * are handed to the object's own sync and configuration protocol. All fields are static and fixed,
 * so the class keeps no per-device state.
 */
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
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.module.tftp.TFtpServerConfig;
import org.cyberix.ems.web.common.module.wireless.common.clientQos.wds.WdsInfo;
import org.cyberix.ems.web.common.module.wireless.common.clientQos.wds.WdsRemoteAddrInfo;
import org.cyberix.ems.web.common.module.wireless.common.fbt.KeyHolderDataInfo;
import org.cyberix.ems.web.common.module.wireless.common.fbt.KeyHolderType;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.wireless.WpOids;
import org.cyberix.ems.web.server.tools.FileTools;
import org.cyberix.ems.web.server.tools.ServerSnmpTools;
import org.cyberix.ems.web.server.tools.SnmpTools;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * SNMP protocol handler of the wireless access points. General and wireless settings are read
 * and written through the OIDs of the XML parameter descriptions; PDUs prepared by the callers
 * (FBT key holders) are written as they are. WDS tables, key holders, file transfers (firmware,
 * configuration) and restart use the OIDs of {@link WpOids}.
 */
public class SnmpWireless extends SnmpHandler implements WpProtocolHandler {

    /** XML description of the wireless settings page. */
    public static final String WIRELESS_SETTINGS_FILE = "conf/module/wireless/common/wp-wireless-settings.xml";

    /**
     * Scalar instances read by getGeneral; the LinkedHashMap keeps the insertion order of the
     * static block, and that order becomes the order of the result.
     */
    private static final Map<String, OID> GENERAL = new LinkedHashMap<>();

    /** Writable columns of the WDS link table, by the name of their item. */
    private static final Map<String, OID> WDS_COLUMNS = Map.of("remoteMac", WpOids.apWdsRemoteMac, "ssid", WpOids.apWdsSsid);

    /** RowStatus createAndGo. */
    private static final int ROW_CREATE_AND_GO = 4;

    static {
        // Filled once at class load and not changed afterwards.
        GENERAL.put("sysDescr", new OID("1.3.6.1.2.1.1.1.0"));
        GENERAL.put("sysUpTime", new OID("1.3.6.1.2.1.1.3.0"));
        GENERAL.put("sysContact", new OID("1.3.6.1.2.1.1.4.0"));
        GENERAL.put("sysName", new OID("1.3.6.1.2.1.1.5.0"));
        GENERAL.put("sysLocation", new OID("1.3.6.1.2.1.1.6.0"));
    }

    /**
     * Reads the firmware version and the uptime through the configuration protocol of the AP, where
     * the firmware update and the image switch read them too.
     */
    @Override
    public void syncGeneral(SnmpObj snmpObj, Logger logger, org.cyberix.ems.web.common.data.ProcessContext context)
            throws CyberixException {
        // snmpObj.sync does the reading; this method only adds a log line with the version that
        // sync left on the object.
        snmpObj.sync(context);
        logger.info("Sync of %s: firmware %s", snmpObj.getName(), snmpObj.getRealVersion());
    }

    @Override
    public Map<String, PropItem> getGeneral(SnmpObj object) throws CyberixException {
        Map<String, PropItem> result = new LinkedHashMap<>();
        // getScalar is called once per entry; each PropItem gets the key as its name and the read
        // string as its value.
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
        // The description is loaded for the given device type; a null result yields an empty map
        // rather than an exception.
        Collection<PropItem> items = FileTools.getProperties(WIRELESS_SETTINGS_FILE, logger, type);
        Map<String, PropItem> result = new LinkedHashMap<>();
        if (items == null) {
            return result;
        }
        for (PropItem item : items) {
            // Items without an OID are not read and do not appear in the result.
            if (item.getOid() == null || item.getOid().isEmpty()) {
                continue;
            }
            // The result keeps the description order and maps each item name to a new PropItem
            // holding only the name and the read value.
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
        // The description drives the loop: a value that is not described, has no OID or is not
        // marked changed is not written.
        for (PropItem item : description) {
            PropItem value = values.get(item.getName());
            if (value == null || item.getOid() == null || item.getOid().isEmpty() || !value.isChangedValue()) {
                continue;
            }
            // Type INT becomes Integer32 and every other type an OctetString; for example, a
            // changed INT value " 6 " is sent as 6.
            pdu.add(new VariableBinding(new OID(item.getOid()), toVariable(item.getType(), value.getValue())));
        }
        // When nothing changed, no SET is sent at all.
        if (pdu.size() > 0) {
            checkSnmpResponse(getEngine().sendSnmpRequest(snmpParams, pdu));
        }
    }

    /**
     * An INT value is trimmed and parsed, so a non-numeric string throws NumberFormatException; a
     * null value of another type becomes an empty OctetString.
     */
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
        // A GET of the same OIDs in the same order comes first, so binding i of the response lines
        // up with binding i of the wanted PDU.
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
            // Bindings missing from a shorter response are treated as null, and these are written.
            VariableBinding actual = i < current.getPdu().size() ? current.getPdu().get(i) : null;
            // A binding is written when the device has no value, reports an exception binding such
            // as noSuchInstance, or holds a different value; equal values are left out.
            if (actual == null || actual.isException() || !wanted.getVariable().equals(actual.getVariable())) {
                set.add(wanted);
            }
        }
        // Only a non-empty SET is sent, so a configuration that is already in place costs just the
        // GET.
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
        // An empty PDU writes nothing and reports the row as not existing.
        if (pdu.size() == 0) {
            return false;
        }
        // Only the first binding is read to test for the row; a null or empty reading counts as no
        // row.
        String existing = getScalar(snmpObj.getSnmpParams(), pdu.get(0).getOid());
        if (existing != null && !existing.isEmpty()) {
            return true;
        }
        PDU set = new PDU();
        set.setType(PDU.SET);
        // All bindings of the given PDU are copied into a new PDU of type SET, whatever type the
        // caller's PDU has.
        set.addAll(pdu.getVariableBindings().toArray(new VariableBinding[0]));
        checkSnmpResponse(getEngine().sendSnmpRequest(snmpObj.getSnmpParams(), set));
        return false;
    }

    /**
     * SET request that creates the key holder row of the record (R0 or R1 key holder of a VAP
     * for one remote AP). The row status comes first: {@link #addFbtKeyHolderData} reads it to
     * see whether the row exists.
     */
    public PDU buildPduFbtKeyHolderData(KeyHolderDataInfo info) throws CyberixException {
        // Both the WLAN and the key holder type are needed for the index; without them a
        // MessageException is thrown before any request.
        if (info.getWlan() == null || info.getType() == null) {
            throw new MessageException("Key holder data without WLAN or key holder type!");
        }
        byte[] mac = macBytes(info.getMacAddress());
        // The index is the string wlan<n>ftvap<m> as encoded by SnmpTools.appendOidString, then 1
        // for an R0 key holder and 2 for any other type, then the six MAC bytes; for example, WLAN
        // number 1, getVap0 2, type r0 and MAC 00:1A:2B:3C:4D:5E give the encoded wlan1ftvap2,
        // then 1, then 0.26.43.60.77.94.
        OID index = SnmpTools.appendOidString(new OID(),
                String.format("wlan%dftvap%d", info.getWlan().getNumber(), info.getVap0()));
        index.append(info.getType() == KeyHolderType.r0 ? 1 : 2);
        for (byte b : mac) {
            // & 0xFF turns the signed Java byte into 0..255, so byte 0xAB becomes sub-identifier
            // 171 rather than -85.
            index.append(b & 0xFF);
        }
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        // All four column instances use the same index, so they address one row; a null key holder
        // ID or RRB key is sent as an empty string.
        pdu.add(new VariableBinding(new OID(WpOids.apFbtKhRowStatus).append(index), new Integer32(ROW_CREATE_AND_GO)));
        pdu.add(new VariableBinding(new OID(WpOids.apFbtKhKeyHolderID).append(index),
                new OctetString(info.getKeyHolder() == null ? "" : info.getKeyHolder())));
        // The MAC column gets the raw six bytes, not the text form held in the info.
        pdu.add(new VariableBinding(new OID(WpOids.apFbtKhMacAddress).append(index), new OctetString(mac)));
        pdu.add(new VariableBinding(new OID(WpOids.apFbtKhRrbKey).append(index),
                new OctetString(info.getRrbKey() == null ? "" : info.getRrbKey())));
        return pdu;
    }

    /** The six bytes of a MAC address written with or without separators. */
    private static byte[] macBytes(String mac) throws CyberixException {
        // Every non-hex character is dropped, so colons, dashes and dots are accepted, and
        // 00-1a-2b-3c-4d-5e becomes 001a2b3c4d5e; a null MAC becomes empty and fails the length
        // check.
        String hex = mac == null ? "" : mac.replaceAll("[^0-9A-Fa-f]", "");
        if (hex.length() != 12) {
            throw new MessageException("Wrong MAC address '", mac, "'!");
        }
        byte[] result = new byte[6];
        for (int i = 0; i < 6; i++) {
            // Each pair of hex digits gives one byte; values above 7F wrap to negative bytes
            // because Java bytes are signed.
            result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }

    /** The WDS links of the access point, by link number. */
    public Collection<WdsInfo> getWdsList(SnmpParams snmpParams, Logger logger) throws CyberixException {
        List<WdsInfo> result = new ArrayList<>();
        // getTable gets the remote MAC column first and five more columns; each row is read in
        // that column order, from index 0 for the MAC to 5 for the receive rate.
        for (List<VariableBinding> row : getTable(snmpParams, WpOids.apWdsRemoteMac,
                List.of(WpOids.apWdsSsid, WpOids.apWdsStatus, WpOids.apWdsRssi, WpOids.apWdsTxRate, WpOids.apWdsRxRate))) {
            WdsInfo info = new WdsInfo();
            // The link number is the last sub-identifier of the first non-null binding of the row.
            info.setIndex(rowIndex(row));
            info.setRemoteMac(text(row.get(0)));
            info.setSsid(text(row.get(1)));
            info.setStatus(number(row.get(2)));
            info.setRssi(number(row.get(3)));
            info.setTxRate(number(row.get(4)));
            info.setRxRate(number(row.get(5)));
            result.add(info);
        }
        logger.debug("WDS links of %s: %d", snmpParams.getAddress(), result.size());
        return result;
    }

    /** The remote addresses configured for the WDS links, by link number. */
    public Collection<WdsRemoteAddrInfo> getWdsRemoteAddresses(SnmpParams snmpParams) throws CyberixException {
        List<WdsRemoteAddrInfo> result = new ArrayList<>();
        // One binding per configured link; the last sub-identifier of its OID is the link number.
        for (VariableBinding vb : getBulkList(snmpParams, WpOids.apWdsRemoteAddress)) {
            WdsRemoteAddrInfo info = new WdsRemoteAddrInfo();
            info.setIndex(vb.getOid().last());
            info.setAddress(text(vb));
            result.add(info);
        }
        return result;
    }

    /**
     * Writes the changed WDS settings of one link. An item names its column by its own OID or by
     * the name of a writable column ("remoteMac", "ssid").
     */
    public void setWdsParams(Map<String, PropItem> params, int index, SnmpParams snmpParams, Logger logger)
            throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        for (PropItem item : params.values()) {
            // A non-empty OID of the item takes precedence over the name lookup in WDS_COLUMNS; an
            // item that matches neither, or is not marked changed, is skipped.
            OID column = item.getOid() != null && !item.getOid().isEmpty() ? new OID(item.getOid()) : WDS_COLUMNS.get(item.getName());
            if (column == null || !item.isChangedValue()) {
                continue;
            }
            // Without a type the value is sent as a string, with null as empty; with a type,
            // ServerSnmpTools.getValueByType builds the variable.
            Variable value = item.getType() == null ? new OctetString(item.getValue() == null ? "" : item.getValue())
                    : ServerSnmpTools.getValueByType(item);
            // The instance OID is the column followed by the link number, so link 3 of the SSID
            // column is apWdsSsid.3.
            pdu.add(new VariableBinding(new OID(column).append(index), value));
        }
        logger.debug("WDS %d of %s: %d values to write", index, snmpParams.getAddress(), pdu.size());
        // No changed item means no request.
        if (pdu.size() > 0) {
            checkSnmpResponse(getEngine().sendSnmpRequest(snmpParams, pdu));
        }
    }

    /**
     * Rows can hold null bindings, so the first one with an OID supplies the link number; a row
     * without one gives 0.
     */
    private static int rowIndex(List<VariableBinding> row) {
        for (VariableBinding vb : row) {
            if (vb != null && vb.getOid() != null) {
                return vb.getOid().last();
            }
        }
        return 0;
    }

    /**
     * A missing, null or exception binding reads as null here and as 0 in number, so one absent
     * column does not drop the row.
     */
    private static String text(VariableBinding vb) {
        return vb == null || vb.isException() || vb.getVariable() == null ? null : vb.getVariable().toString();
    }

    private static int number(VariableBinding vb) {
        return vb == null || vb.isException() || vb.getVariable() == null ? 0 : vb.getVariable().toInt();
    }

    /**
     * Uploads the running configuration to the TFTP server: file "omsFilename" of the container
     * (or "FilePath"), server "omsAddress" (else the TFTP server of EMS).
     */
    @Override
    public void setUploadConfig(SnmpObj object, Map<String, PropItem> container, TFtpServerConfig tftpConfig)
            throws CyberixException {
        // The server is omsAddress when set, otherwise the TFTP address of the config; the port
        // always comes from the config.
        startTransfer(object.getSnmpParams(), tftpServer(container, tftpConfig), tftpConfig.getPort(),
                transferFile(container), WpOids.FILE_TRANSFER_UPLOAD_CONFIG);
    }

    /** Downloads the configuration file of the container from the TFTP server and applies it. */
    @Override
    public void setDownloadConfig(SnmpParams snmpParams, Map<String, PropItem> container, TFtpServerConfig tftpConfig)
            throws CyberixException {
        startTransfer(snmpParams, tftpServer(container, tftpConfig), tftpConfig.getPort(), transferFile(container),
                WpOids.FILE_TRANSFER_DOWNLOAD_CONFIG);
    }

    /**
     * Starts the firmware update from the TFTP server: "FilePath" of the container, relative to the
     * TFTP root, or "server path".
     */
    @Override
    public void setUpdateFW(SnmpObj object, SnmpParams snmpParams, Map<String, PropItem> container,
            TFtpServerConfig tftpConfig) throws CyberixException {
        // FilePath is required; a blank value counts as missing because value() trims it.
        String path = value(container, "FilePath");
        if (path == null) {
            throw new MessageException("FilePath not found");
        }
        String server = tftpConfig.getAddr();
        String[] parts = path.split(" ");
        if (parts.length == 2) {
            server = parts[0];
            path = parts[1];
        }
        startTransfer(snmpParams, server, tftpConfig.getPort(), path, WpOids.FILE_TRANSFER_FIRMWARE_TFTP);
    }

    /** Starts the firmware update from the URL "FileUrl" of the map. */
    @Override
    public void setUpdateMainFwViaHttp(SnmpObj object, SnmpParams snmpParams, Map<String, PropItem> map)
            throws CyberixException {
        String url = value(map, "FileUrl");
        if (url == null) {
            throw new MessageException("FileUrl not found");
        }
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        // No server or port is written for HTTP; the URL goes into the file object, and the HTTP
        // action value goes into the action object in the same SET.
        pdu.add(new VariableBinding(WpOids.apFileTransferFile, new OctetString(url)));
        pdu.add(new VariableBinding(WpOids.apFileTransferAction, new Integer32(WpOids.FILE_TRANSFER_FIRMWARE_HTTP)));
        checkSnmpResponse(getEngine().sendSnmpRequest(snmpParams, pdu));
    }

    private void startTransfer(SnmpParams snmpParams, String server, int port, String file, int action)
            throws CyberixException {
        // A blank server is refused before anything is sent.
        if (server == null || server.isEmpty()) {
            throw new MessageException("TFTP server address is not set!");
        }
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        // Server, port, file and action are written in one SET, so the device gets the transfer
        // parameters in the same request that sets the action.
        pdu.add(new VariableBinding(WpOids.apFileTransferServer, new OctetString(server)));
        pdu.add(new VariableBinding(WpOids.apFileTransferPort, new Integer32(port)));
        pdu.add(new VariableBinding(WpOids.apFileTransferFile, new OctetString(file)));
        pdu.add(new VariableBinding(WpOids.apFileTransferAction, new Integer32(action)));
        checkSnmpResponse(getEngine().sendSnmpRequest(snmpParams, pdu));
    }

    private static String tftpServer(Map<String, PropItem> container, TFtpServerConfig tftpConfig) {
        // A blank omsAddress falls back to the configured TFTP address; if that is blank too,
        // startTransfer refuses it.
        String server = value(container, "omsAddress");
        return server != null ? server : tftpConfig.getAddr();
    }

    private static String transferFile(Map<String, PropItem> container) throws CyberixException {
        // omsFilename takes precedence over FilePath; with neither set, the transfer fails before
        // any request.
        String file = value(container, "omsFilename");
        if (file == null) {
            file = value(container, "FilePath");
        }
        if (file == null) {
            throw new MessageException("Configuration file name is not set!");
        }
        return file;
    }

    private static String value(Map<String, PropItem> container, String name) {
        PropItem item = container == null ? null : container.get(name);
        // Values are trimmed, and a missing item, a null value and a blank string all give null,
        // so callers test only one case.
        return item == null || item.getValue() == null || item.getValue().trim().isEmpty() ? null : item.getValue().trim();
    }

    /** Number of the Wi-Fi clients associated with the access point. */
    @Override
    public String getWIFIClientsShortStats(SnmpObj device, Logger log) throws CyberixException {
        int clients = getBulkList(device.getSnmpParams(), WpOids.apClientMac).size();
        log.debug("Wi-Fi clients of %s: %d", device.getName(), clients);
        return String.format("%s (%s): %d clients", device.getName(), device.getIpAddress(), clients);
    }

    @Override
    public void reboot(SnmpObj object) throws CyberixException {
        set(object.getSnmpParams(), WpOids.i802SystemReboot);
    }

    /** Saves the running configuration of the access point. */
    @Override
    public void setSaveToFlash(SnmpObj snmpObj) throws CyberixException {
        set(snmpObj.getSnmpParams(), WpOids.i802SystemSaveConfig);
    }

    /** Writes 1 to a trigger object. */
    private void set(SnmpParams snmpParams, OID trigger) throws CyberixException {
        // Used by reboot and setSaveToFlash; the response is checked like every other SET.
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        pdu.add(new VariableBinding(trigger, new Integer32(1)));
        checkSnmpResponse(getEngine().sendSnmpRequest(snmpParams, pdu));
    }

    /** Version of the backup image, read through the configuration protocol of the AP. */
    @Override
    public String getAlternativeFirmwareRevision(SnmpObj snmpObj, Logger log, EmsSessionType session)
            throws CyberixException {
        // No SNMP request is sent here; the session type is passed on to the configuration
        // protocol.
        return snmpObj.getConfigurationProtocol().getAlternativeFirmwareRevision(session);
    }

    /** Makes the backup image active through the configuration protocol of the AP. */
    @Override
    public void setSwitchToAlternativeImage(SnmpObj snmpObj) throws CyberixException {
        snmpObj.getConfigurationProtocol().switchToAlternativeFirmwareRevision();
    }
}
