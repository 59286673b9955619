/*
 * Reads and writes ESR router state over SNMP. It reads general scalars, temperature sensors,
 * per-CPU load, firmware image tables, tunnel interfaces and the version, and it drives image
 * switching, reboot, HTTP firmware update and configuration operations. Reads use getScalar,
 * getBulkList and the private getScalars batch GET. Single-value writes use the private set, which
 * sends a one-binding SET and checks the reply. Configuration upload, download, test, commit and
 * confirm go to the shared SnmpOMShandler, and the compound operations call commit, then confirm,
 * then reboot in that fixed order. Image switching first finds the row of the image that is not
 * active, sets it for the next boot and only then reboots.
 */
package org.cyberix.ems.web.server.module.esr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.ContainerFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.fw.file.FwFileType;
import org.cyberix.ems.web.common.module.esr.EsrObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.obj.tunnel.EsrTunnelsStatusInfo;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.snmp.OmsConfigOperation;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.async.process.firmwareUpdate.EsrFirmwareUpdateProcess;
import org.cyberix.ems.web.server.command.system.SnmpCyberixSyslogConfigHandler;
import org.cyberix.ems.web.server.command.system.SnmpOMShandler;
import org.cyberix.ems.web.server.module.system.FileManagerOids;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.esr.EsrOids;
import org.cyberix.ems.web.server.versionFw.string.DeviceParserVersionPool;
import org.cyberix.ems.web.server.versionFw.string.VersionParser;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * SNMP protocol handler of the ESR routers: general parameters, temperature sensors, CPU load,
 * firmware images (switch to the other image, update over HTTP), syslog targets, tunnels, reboot and
 * the configuration operations (upload, download, commit, confirm) through the OMS configuration MIB.
 */
public class SnmpEsrHandler extends SnmpHandler {

    /** ifDescr column of IF-MIB. */
    private static final OID IF_DESCR = new OID("1.3.6.1.2.1.2.2.1.2");

    /**
     * @return the general parameters (name, memory, load, uptime, MAC)
     */
    public Map<String, PropItem> getGeneral(SnmpParams snmpParams) throws CyberixException {
        // All OIDs of the map are sent in one GET request, and the result keeps the map's order
        // and names (see getScalars).
        return getScalars(snmpParams, EsrOids.ESRGeneral);
    }

    /**
     * Adds the temperature sensors ("TermoSensor&lt;n&gt;") to the container.
     */
    public void getGeneralTermoSensors(Map<String, PropItem> container, SnmpParams snmpParams) throws CyberixException {
        // Each sensor is read with its own request. A null value only skips that sensor, but an
        // exception from getScalar propagates and stops the remaining sensors.
        for (Map.Entry<Integer, OID> entry : EsrOids.termoSensorMach.entrySet()) {
            String value = getScalar(snmpParams, entry.getValue());
            if (value != null) {
                // The map key becomes the suffix: key 2 gives the property "TermoSensor2", and an
                // existing entry with that name is replaced.
                String name = "TermoSensor" + entry.getKey();
                container.put(name, new PropItem(name, value));
            }
        }
    }

    /**
     * Reads the items of the container one request per item (OID of the item, plus the index
     * when it is positive).
     */
    public void getScalarsXmlParamsByOne(SnmpParams snmpParams, Map<String, PropItem> container, Logger logger,
            int index) throws CyberixException {
        // Items are updated in place; an item without an OID is skipped and keeps its current
        // value.
        for (PropItem item : container.values()) {
            if (item.getOid() == null || item.getOid().isEmpty()) {
                continue;
            }
            OID oid = new OID(item.getOid());
            // An index of 0 or below reads the OID as stored; for example, an item OID ending in
            // .5 with index 3 is read at .5.3.
            if (index > 0) {
                oid.append(index);
            }
            try {
                // A null reply leaves the previous value, and a failed read is only logged, so one
                // unreadable item does not stop the others.
                String value = getScalar(snmpParams, oid);
                if (value != null) {
                    item.setValue(value);
                }
            } catch (CyberixException e) {
                logger.debug("ESR: no value for %s (%s): %s", item.getName(), oid, e.getMessage());
            }
        }
    }

    /**
     * @return the firmware image table (unit, active image, image after reset) per unit
     */
    public Map<String, PropItem> getFirmwareImages(SnmpParams snmpParams) throws CyberixException {
        // The LinkedHashMap keeps the columns in the iteration order of activeSoftwareFile and the
        // rows of each column in walk order.
        Map<String, PropItem> result = new LinkedHashMap<>();
        for (Map.Entry<String, OID> column : EsrOids.activeSoftwareFile.entrySet()) {
            for (VariableBinding vb : getBulkList(snmpParams, column.getValue())) {
                // The suffix is the part of the returned OID after the column prefix. With a
                // column OID of 12 arcs and a returned OID of 13 arcs ending in 1, the suffix is
                // "1" and the property is named "<key>.1".
                OID suffix = new OID(vb.getOid().getValue(), column.getValue().size(),
                        vb.getOid().size() - column.getValue().size());
                String name = column.getKey() + "." + suffix;
                result.put(name, new PropItem(name, vb.getVariable().toString()));
            }
        }
        return result;
    }

    /**
     * Chooses the firmware image that the router starts after the next reboot.
     */
    public void setActiveFirmwareAfterReboot(SnmpParams snmpParams, int image) throws CyberixException {
        set(snmpParams, new VariableBinding(EsrOids.ActiveSoftwareFileAfterReset, new Integer32(image)));
    }

    /**
     * @return the version of the firmware image that is not the active one (image table of the
     *         router)
     */
    @Override
    public String getAlternativeFirmwareRevision(SnmpObj snmpObj, Logger log, EmsSessionType session)
            throws CyberixException {
        // The image number is the last arc of the row OID, and the version is the row's value.
        VariableBinding image = getAlternativeImage(snmpObj.getSnmpParams());
        log.debug("ESR %s: alternative image %d, version %s", snmpObj.getName(), image.getOid().last(),
                image.getVariable());
        return image.getVariable().toString();
    }

    /**
     * Makes the router start the image that is not the active one and reboots it.
     */
    @Override
    public void setSwitchToAlternativeImage(SnmpObj snmpObj) throws CyberixException {
        SnmpParams snmpParams = snmpObj.getSnmpParams();
        // The order matters: the next-boot image is set before the reboot so the router comes up
        // on the other image. If there is no alternative, getAlternativeImage throws and no reboot
        // is sent.
        setActiveFirmwareAfterReboot(snmpParams, getAlternativeImage(snmpParams).getOid().last());
        setRebootDevice(snmpParams);
    }

    /** The row of the image table (version by image number) that is not the active image. */
    private VariableBinding getAlternativeImage(SnmpParams snmpParams) throws CyberixException {
        // Non-digits are stripped so the value can be compared with the row index; for example,
        // "image-2" becomes "2". A null reply becomes "null", which turns into an empty string
        // that no row index equals, so the first row with a version is chosen.
        String active = String.valueOf(getScalar(snmpParams, EsrOids.ActiveSoftwareFile)).replaceAll("\\D", "");
        for (VariableBinding vb : getBulkList(snmpParams, EsrOids.firmwareImageVersion)) {
            // Rows with a blank version are skipped, so an empty image slot is never chosen.
            if (!String.valueOf(vb.getOid().last()).equals(active) && !vb.getVariable().toString().trim().isEmpty()) {
                return vb;
            }
        }
        // This is reached when every row is either the active image or blank, for example on a
        // router that has only one image loaded.
        throw new MessageException("No alternative firmware image on the router (active image: " + active + ")");
    }

    /**
     * Starts the firmware update from the URL: the file manager of the router copies the file from
     * the HTTP server, as the TFTP update does.
     */
    @Override
    public void updateMainFwViaHttp(SnmpObj snmpObj, String fileUrl, String filePath, User user, String sessionId)
            throws CyberixException {
        // The update runs as an asynchronous process, so this method returns once the process is
        // queued. The container carries the URL under "FilePath" and the file kind under "FwType".
        ContainerFunction function = new ContainerFunction(new Function(snmpObj.getId()));
        function.getContainer().put("FilePath", new PropItem("FilePath", fileUrl));
        function.getContainer().put("FwType", new PropItem("FwType", FwFileType.firmware.toString()));
        AsyncProcessManager.getInstance().addProcess(
                new EsrFirmwareUpdateProcess(user, sessionId, function, this, snmpObj.getSnmpParams(), false, false), 4);
    }

    /**
     * @return one response per syslog target of the router (its syslog configuration table), or
     *         the error of the router
     */
    @Override
    public List<AsyncResponse> setAddressWithGates(CyberixAsyncProcess<?, ?> process, TreeObj treeObj,
            Function function, Logger log) throws CyberixException {
        // The cast requires the tree object to be an SnmpObj. Each syslog table entry becomes one
        // RESPONSE item of the form "<name with IP>: syslog <index>: <value>".
        SnmpObj esr = (SnmpObj) treeObj;
        List<AsyncResponse> result = new ArrayList<>();
        try {
            for (Map.Entry<Integer, String> target : SnmpCyberixSyslogConfigHandler.getInstance()
                    .getSyslogConfigList(esr.getSnmpParams()).entrySet()) {
                result.add(new AsyncResponse<String>(ProcessStatus.RESPONSE,
                        Convert.concatObj(esr.toNameWithIp(), ": syslog ", target.getKey(), ": ", target.getValue())));
            }
        } catch (CyberixException e) {
            // A failure to read the table produces a single LOCALE_ERROR item instead of an
            // exception, so the caller always gets a list.
            log.debug("ESR %s: no syslog targets: %s", esr.getName(), e.getMessage());
            result.add(new AsyncResponse<String>(ProcessStatus.LOCALE_ERROR,
                    Convert.concatObj(esr.toNameWithIp(), ": ", e.getMessage())));
        }
        return result;
    }

    /**
     * @return the CPU load table: one container per CPU with the columns of the template
     */
    public List<Map<String, PropItem>> getGeneralCPULoad(Map<String, PropItem> template, SnmpParams snmpParams)
            throws CyberixException {
        List<Map<String, PropItem>> result = new ArrayList<>();
        // The index column is walked to find the CPUs; each CPU's index is the last arc of the
        // returned OID.
        for (VariableBinding indexVb : getBulkList(snmpParams, EsrOids.esrcpuloadindex)) {
            int cpu = indexVb.getOid().last();
            Map<String, PropItem> row = new LinkedHashMap<>();
            for (Map.Entry<String, OID> column : EsrOids.ESRCPULoad.entrySet()) {
                // An empty template selects every column. Otherwise only columns whose key is in
                // the template are read, so a template with one key gives one-column rows.
                if (!template.isEmpty() && !template.containsKey(column.getKey())) {
                    continue;
                }
                // Each cell is a separate GET at the column OID plus the CPU index, so N CPUs and
                // M columns cost N*M requests after the walk. The column OID is copied because
                // append changes the OID in place and would otherwise alter the shared constant.
                String value = getScalar(snmpParams, new OID(column.getValue()).append(cpu));
                row.put(column.getKey(), new PropItem(column.getKey(), value));
            }
            // A CPU whose columns are all filtered out still adds an empty row.
            result.add(row);
        }
        return result;
    }

    /**
     * @return the tunnel interfaces of the router grouped by tunnel kind ("gre", "ip4ip4", ...);
     *         the status is filled by the configuration protocol of the router
     */
    public Map<String, List<EsrTunnelsStatusInfo>> getTunnelsStatus(EsrObj esrObj, Logger logger) throws CyberixException {
        SnmpParams snmpParams = esrObj.getSnmpParams();
        Map<String, List<EsrTunnelsStatusInfo>> result = new TreeMap<>();
        // Every ifDescr row is walked. Only descriptions of at least two words whose first word is
        // a known tunnel kind are kept: "gre 1" is kept under "gre", while a bare "gre" or a
        // non-tunnel interface is skipped.
        for (VariableBinding vb : getBulkList(snmpParams, IF_DESCR)) {
            String descr = vb.getVariable().toString().trim();
            String[] parts = descr.split("\\s+");
            if (parts.length < 2 || !isTunnelKind(parts[0])) {
                continue;
            }
            int ifIndex = vb.getOid().last();
            EsrTunnelsStatusInfo info = new EsrTunnelsStatusInfo();
            info.setName(descr);
            info.setType(parts[0]);
            try {
                // The remote address is read at the tunnel column plus the interface index, on a
                // copy of the shared OID. A failure is only logged and leaves the remote IP unset.
                info.setRemoteIp(getScalar(snmpParams, new OID(EsrOids.tunnelIfRemoteInetAddress).append(ifIndex)));
            } catch (CyberixException e) {
                logger.debug("ESR %s: no remote address of %s", esrObj.getName(), descr);
            }
            // The TreeMap keeps the kinds in alphabetical order, and interfaces within a kind keep
            // walk order.
            result.computeIfAbsent(parts[0], k -> new ArrayList<>()).add(info);
        }
        return result;
    }

    private static boolean isTunnelKind(String kind) {
        // Matching is exact and case-sensitive, so "GRE" is not recognised.
        return kind.equals("gre") || kind.equals("ip4ip4") || kind.equals("l2tpv3") || kind.equals("softgre")
                || kind.equals("ipsec") || kind.equals("l2tp") || kind.equals("pptp");
    }

    @Override
    public void loadVersion(SnmpObj snmpObj, Logger log, EmsSessionType session) throws CyberixException {
        // The second OID is read only when the first one returns null.
        String text = getScalar(snmpObj.getSnmpParams(), EsrOids.FirmwareVersion);
        if (text == null) {
            text = getScalar(snmpObj.getSnmpParams(), EsrOids.firmwareRevision);
        }
        VersionParser parser = DeviceParserVersionPool.getInstance().getParser(snmpObj.getType());
        // If there is no text or no parser for the device type, the stored version is left
        // unchanged.
        if (text != null && parser != null) {
            Version version = parser.parse(text, snmpObj.getFullObjType(), log);
            snmpObj.setRealVersion(version);
        }
    }

    /** Reboots the router. */
    public void setRebootDevice(SnmpParams snmpParams) throws CyberixException {
        set(snmpParams, new VariableBinding(EsrOids.tsMsgSend, new Integer32(EsrOids.tsMsgSend_reload)));
    }

    /** Uploads the running configuration to the TFTP server given in the container. */
    public void setUploadConfig(SnmpParams snmpParams, Map<String, PropItem> container) throws CyberixException {
        // The call is passed unchanged to the shared OMS handler, which reads its parameters from
        // the container.
        SnmpOMShandler.getInstance().uploadConfig(snmpParams, container);
    }

    /** Downloads the configuration file given in the container into the candidate configuration. */
    public void setDownloadConfig(SnmpParams snmpParams, Map<String, PropItem> container) throws CyberixException {
        SnmpOMShandler.getInstance().processConfig(snmpParams, container, OmsConfigOperation.download);
    }

    /** Sends a test trap. */
    public void setTestTraps(SnmpParams snmpParams) throws CyberixException {
        // Operations that need no file parameters pass an empty container.
        SnmpOMShandler.getInstance().processConfig(snmpParams, new HashMap<>(), OmsConfigOperation.test);
    }

    /** Applies (commits) the candidate configuration. */
    public void setCommitConfig(SnmpParams snmpParams) throws CyberixException {
        SnmpOMShandler.getInstance().processConfig(snmpParams, new HashMap<>(), OmsConfigOperation.apply);
    }

    /** Confirms the applied configuration (and stores it). */
    public void setConfirmConfig(SnmpParams snmpParams) throws CyberixException {
        SnmpOMShandler.getInstance().processConfig(snmpParams, new HashMap<>(), OmsConfigOperation.confirm);
    }

    /** Applies and confirms the candidate configuration. */
    public void setCommitAndConfirmConfig(SnmpParams snmpParams) throws CyberixException {
        // Commit runs before confirm; if commit throws, the confirm request is never sent.
        setCommitConfig(snmpParams);
        setConfirmConfig(snmpParams);
    }

    /** Applies and confirms the candidate configuration, then reboots the router. */
    public void setCommitConfirmAndReload(SnmpParams snmpParams) throws CyberixException {
        setCommitAndConfirmConfig(snmpParams);
        // The reboot is sent only after both configuration steps have returned without an
        // exception.
        setRebootDevice(snmpParams);
    }

    /** Stores the running configuration (the confirmed configuration is the stored one). */
    public void setSaveConfigToFlash(SnmpParams snmpParams) throws CyberixException {
        // Saving is the confirm operation alone; no separate save request is sent.
        setConfirmConfig(snmpParams);
    }

    /**
     * Copies the factory configuration of the router into its candidate configuration through the
     * file manager (row at the free index, createAndGo); the router sends the file-operation trap
     * when the copy is done.
     */
    public void setResetConfig(SnmpParams snmpParams) throws CyberixException {
        // Row 1 is used when the free-index scalar is missing, not a plain number, or zero. For
        // example, "7" uses row 7, while "0" or "n/a" uses row 1.
        int index = 1;
        String free = getScalar(snmpParams, new OID(FileManagerOids.cyberixFileHistoryTableFreeIndex).append(0));
        if (free != null && free.matches("\\d+") && Integer.parseInt(free) > 0) {
            index = Integer.parseInt(free);
        }
        // All six columns go in one SET because createAndGo, under the SNMP RowStatus convention,
        // must arrive together with the row's other columns to create and start the row in one
        // step.
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        pdu.add(new VariableBinding(new OID(FileManagerOids.cyberixSourceLocation).append(index),
                new Integer32(FileManagerOids.localLocation)));
        pdu.add(new VariableBinding(new OID(FileManagerOids.cyberixSourceFileType).append(index),
                new Integer32(FileManagerOids.factoryConfigFileType)));
        pdu.add(new VariableBinding(new OID(FileManagerOids.cyberixDestinationLocation).append(index),
                new Integer32(FileManagerOids.localLocation)));
        pdu.add(new VariableBinding(new OID(FileManagerOids.cyberixDestinationFileType).append(index),
                new Integer32(FileManagerOids.candidateConfigFileType)));
        pdu.add(new VariableBinding(new OID(FileManagerOids.cyberixOperationNotification).append(index),
                new Integer32(FileManagerOids.trueOperationNotification)));
        pdu.add(new VariableBinding(new OID(FileManagerOids.cyberixRowStatus).append(index),
                new Integer32(FileManagerOids.createAndGoRowStatus)));
        // Only the SET reply is checked. The copy's completion is reported later by the trap, so
        // this method can return before the copy finishes.
        checkSnmpResponse(getEngine().sendSnmpRequest(snmpParams, pdu));
    }

    /**
     * Builds one GET with all the OIDs and pairs each reply binding with the name at the same
     * position. For example, names [A, B] and reply bindings [v1, noSuchObject] give A=v1 and
     * B=null.
     */
    private Map<String, PropItem> getScalars(SnmpParams snmpParams, Map<String, OID> oids) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, OID> entry : oids.entrySet()) {
            pdu.add(new VariableBinding(entry.getValue()));
            names.add(entry.getKey());
        }
        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu);
        checkSnmpResponse(sret);
        Map<String, PropItem> result = new LinkedHashMap<>();
        PDU resp = sret.getPdu();
        // The loop stops at the shorter of the reply and the request, so a truncated reply leaves
        // the remaining names out of the map instead of failing.
        for (int i = 0; i < resp.size() && i < names.size(); i++) {
            VariableBinding vb = resp.get(i);
            // Exception bindings (noSuchObject, noSuchInstance, endOfMibView) become null values
            // rather than their text.
            String value = vb.isException() ? null : vb.getVariable().toString();
            result.put(names.get(i), new PropItem(names.get(i), value));
        }
        return result;
    }

    /**
     * This is the shared single-binding SET used for the next-boot image choice and the reboot;
     * the reply goes through checkSnmpResponse before the method returns.
     */
    private void set(SnmpParams snmpParams, VariableBinding vb) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        pdu.add(vb);
        checkSnmpResponse(getEngine().sendSnmpRequest(snmpParams, pdu));
    }
}
