/*
 * Builds SNMP GET, GETNEXT and SET requests for the device handlers and sends every one through
 * the SnmpEngine held in the engine field. Each answer passes checkSnmpResponse, which hands it to
 * SnmpConfigurationProtocol and throws CyberixException before any PDU is read. PropItem
 * containers are read and written by OID: xmlParamOid fills in a "{SLOT}" placeholder, and
 * fillXmlParam copies each answer back into its item or marks the item not found. getBulkList
 * walks a subtree one GETNEXT at a time, and getTableToPropItem builds index-ordered rows from
 * those walks. syncGeneral reads the firmware revision first, then stores the version, uptime and
 * sync date in that order.
 */
package org.cyberix.ems.web.server.snmp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.alert.AlertType;
import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.command.FwContainerFunction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.snmp.TempValueRequest;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.protocol.SnmpConfigurationProtocol;
import org.cyberix.ems.web.server.snmp.system.IfIndexReplacerTool;
import org.snmp4j.PDU;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * Base of the device SNMP helpers: requests through SnmpEngine, table and subtree reads, the
 * common MIB-II/Entity-MIB values, and the checks of the answers.
 */
public class SnmpHandler implements ProtocolHandler {

    /** sysDescr.0 */
    protected static final OID SYS_DESCR = new OID("1.3.6.1.2.1.1.1.0");
    /** entPhysicalSerialNum of the first entity. */
    protected static final OID ENT_SERIAL = new OID("1.3.6.1.2.1.47.1.1.1.1.11.1");
    /** entPhysicalFirmwareRev of the first entity. */
    protected static final OID ENT_FIRMWARE_REV = new OID("1.3.6.1.2.1.47.1.1.1.1.9.1");
    /** dot1dBaseBridgeAddress.0 */
    protected static final OID BRIDGE_ADDRESS = new OID("1.3.6.1.2.1.17.1.1.0");
    /** Save-configuration notifications of the Radlan copy MIB: done and failed. */
    private static final String MES_SAVE_CONFIG_OK = "1.3.6.1.4.1.89.0.180";
    private static final String MES_SAVE_CONFIG_ERR = "1.3.6.1.4.1.89.0.181";
    /** Rows read by getBulkList at most. */
    private static final int MAX_WALK = 10000;

    /**
     * Defaults to the SnmpEngine singleton. Every request of this class goes through getEngine(),
     * so calling setEngine redirects all of them, including those of subclasses that use
     * getEngine().
     */
    private SnmpEngine engine = SnmpEngine.getInstance();

    public SnmpEngine getEngine() {
        return engine;
    }

    public void setEngine(SnmpEngine engine) {
        this.engine = engine;
    }

    /**
     * Callers here rely on this throwing CyberixException for a failed request.
     * getScalarsXmlParamsByOne catches that exception to mark a single item as not found.
     */
    public void checkSnmpResponse(SnmpEngine.SnmpReturn response) throws CyberixException {
        SnmpConfigurationProtocol.checkSnmpResponse(response);
    }

    /**
     * The name is passed along with the return; setScalarsXmlParamsByOne gives the item name so
     * the check knows which value was being written.
     */
    public void checkSnmpResponse(SnmpEngine.SnmpReturn response, String responseName) throws CyberixException {
        SnmpConfigurationProtocol.checkSnmpResponse(response, responseName);
    }

    /**
     * Checks the device type by its sysObjectID and takes the real subtype that the catalog
     * gives for it.
     *
     * @throws CyberixException the type could not be read or does not match
     */
    public void checkOid(SnmpObj snmpObj, Logger logger, EmsSessionType session) throws CyberixException {
        // Handlers whose protocol is not a BaseConfigurationProtocol skip the type check entirely
        // and return without error.
        if (!(snmpObj.getConfigurationProtocol() instanceof org.cyberix.ems.web.server.protocol.BaseConfigurationProtocol)) {
            return;
        }
        // The check runs in a ProcessContext built from the caller's session with cause
        // SyncDevice. The result holds either a Boolean or the exception.
        org.cyberix.ems.web.common.action.Result<Boolean, CyberixException> result =
                ((org.cyberix.ems.web.server.protocol.BaseConfigurationProtocol) snmpObj.getConfigurationProtocol())
                        .checkOid(new ProcessContext(session, org.cyberix.ems.web.common.data.CauseEnum.SyncDevice));
        logger.debug("checkOid %s: %s", snmpObj.getName(), result);
        // An error result is rethrown as the same exception object the protocol built, so the
        // caller sees its message unchanged.
        if (result.isErr()) {
            throw result.getErr();
        }
    }

    /** OID of the item with "{SLOT}" replaced by the 1-based slot; null when the item has no OID. */
    private static OID xmlParamOid(PropItem item, int slotNumber) throws CyberixException {
        String strOid = item.getOid();
        // Items with a null or empty OID are not SNMP values; every reader and writer below skips
        // them.
        if (strOid == null || strOid.isEmpty()) {
            return null;
        }
        if (strOid.contains("{SLOT}")) {
            // A negative slot is an error only when the OID actually contains the placeholder;
            // plain OIDs accept any slot number.
            if (slotNumber < 0) {
                throw new CyberixException("OID needs slot index >=0 !");
            }
            // The slot comes in 0-based and goes into the OID 1-based: slot 2 turns
            // "1.3.6.{SLOT}.1" into "1.3.6.3.1".
            strOid = strOid.replace("{SLOT}", Integer.toString(slotNumber + 1));
        }
        return new OID(strOid);
    }

    /**
     * Reads the items of the container that carry an OID in one request ("{SLOT}" in an OID is
     * the 0-based slot plus one). Missing values are marked not found and hidden when asked.
     */
    public void getScalarsXmlParams(SnmpParams snmpParams, Map<String, PropItem> container, Logger logger,
            int slotNumber, boolean hideWrongValue) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        Map<OID, PropItem> oidMap = new java.util.HashMap<>();
        for (PropItem item : container.values()) {
            OID oid = xmlParamOid(item, slotNumber);
            // putIfAbsent keeps the first item for an OID. Two items with the same OID therefore
            // give one binding, and only the first item is filled from the answer.
            if (oid != null && oidMap.putIfAbsent(oid, item) == null) {
                pdu.add(new VariableBinding(oid));
            }
        }
        // When no item carries an OID, no request is sent at all.
        if (pdu.size() == 0) {
            return;
        }
        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu);
        checkSnmpResponse(sret);
        // Answers are matched back to items by OID through oidMap. A binding whose OID is not in
        // the map yields a null item, which fillXmlParam ignores.
        for (VariableBinding vb : sret.getPdu().toArray()) {
            fillXmlParam(oidMap.get(vb.getOid()), vb, hideWrongValue);
        }
    }

    /**
     * Copies one answer into its item. A missing binding, an SNMP exception value (noSuchObject,
     * noSuchInstance, endOfMibView) or a null variable marks the item not found, with the
     * not-found label as its wrong value; the item is also hidden (visible 0) when hideWrongValue
     * is set. Any other variable is converted into the item by ServerSnmpTools.setValue.
     */
    private static void fillXmlParam(PropItem item, VariableBinding vb, boolean hideWrongValue) {
        if (item == null) {
            return;
        }
        if (vb == null || vb.isException() || vb.getVariable() == null) {
            item.setWrongValue(org.cyberix.ems.web.common.lang.CommonLanguageLabel.OPTION_NOT_FOUND.getName());
            item.setNotFound(true);
            if (hideWrongValue) {
                item.setVisible(0);
            }
        } else {
            org.cyberix.ems.web.server.tools.ServerSnmpTools.setValue(item, vb.getVariable());
        }
    }

    /** Like getScalarsXmlParams, one request per item, so one missing item does not fail the others. */
    public void getScalarsXmlParamsByOne(SnmpParams snmpParams, Map<String, PropItem> container, Logger logger,
            int slotNumber) throws CyberixException {
        for (PropItem item : container.values()) {
            OID oid = xmlParamOid(item, slotNumber);
            if (oid == null) {
                continue;
            }
            PDU pdu = new PDU();
            pdu.setType(PDU.GET);
            pdu.add(new VariableBinding(oid));
            SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu);
            // A failed request only marks this item not found, and the loop goes on to the next
            // item. Items are never hidden here, because false is passed as hideWrongValue.
            try {
                checkSnmpResponse(sret);
            } catch (CyberixException e) {
                logger.debug("No value for %s (%s): %s", item.getName(), oid, e.getMessage());
                fillXmlParam(item, null, false);
                continue;
            }
            // An empty answer PDU is treated the same way as a missing value.
            fillXmlParam(item, sret.getPdu().size() > 0 ? sret.getPdu().get(0) : null, false);
        }
    }

    /** Writes the changed items of the container that carry an OID in one SET request. */
    public void setScalarsXmlParams(SnmpParams snmpParams, Map<String, PropItem> container, Logger logger,
            int slotNumber) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        for (PropItem item : container.values()) {
            OID oid = xmlParamOid(item, slotNumber);
            // Only items whose value changed are written. ServerSnmpTools.getValueByType builds
            // the SNMP variable that matches the item's type.
            if (oid != null && item.isChangedValue()) {
                pdu.add(new VariableBinding(oid, org.cyberix.ems.web.server.tools.ServerSnmpTools.getValueByType(item)));
            }
        }
        // If nothing changed, no SET is sent.
        if (pdu.size() > 0) {
            checkSnmpResponse(getEngine().sendSnmpRequest(snmpParams, pdu));
        }
    }

    /** Like setScalarsXmlParams, one SET request per changed item. */
    public void setScalarsXmlParamsByOne(SnmpParams snmpParams, Map<String, PropItem> container, Logger logger,
            int slotNumber) throws CyberixException {
        for (PropItem item : container.values()) {
            OID oid = xmlParamOid(item, slotNumber);
            // Each SET is checked as soon as it is sent, and the first failure throws. Items
            // written before the failure stay written; items after it are not sent.
            if (oid != null && item.isChangedValue()) {
                PDU pdu = new PDU();
                pdu.setType(PDU.SET);
                pdu.add(new VariableBinding(oid, org.cyberix.ems.web.server.tools.ServerSnmpTools.getValueByType(item)));
                checkSnmpResponse(getEngine().sendSnmpRequest(snmpParams, pdu), item.getName());
            }
        }
    }

    /** Value of one scalar, or null when the device has none. */
    protected String getScalar(SnmpParams snmpParams, OID oid) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        pdu.add(new VariableBinding(oid));
        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu);
        checkSnmpResponse(sret);
        // An empty answer, a null variable or an exception value all give null, so callers test
        // for null instead of catching an exception.
        VariableBinding vb = sret.getPdu().size() > 0 ? sret.getPdu().get(0) : null;
        if (vb == null || vb.getVariable() == null || vb.isException()) {
            return null;
        }
        return vb.getVariable().toString();
    }

    /** Firmware revision of the device (Entity-MIB, else sysDescr). */
    public String getFirmwareRevision(SnmpObj snmpObj, Logger logger, EmsSessionType session) throws CyberixException {
        String rev = getScalar(snmpObj.getSnmpParams(), ENT_FIRMWARE_REV);
        // A null or empty Entity-MIB revision falls back to the whole sysDescr text.
        // syncVersionAndUptime then hands that text to the version parser.
        if (rev == null || rev.isEmpty()) {
            rev = getScalar(snmpObj.getSnmpParams(), SYS_DESCR);
        }
        logger.debug("Firmware revision of %s: %s", snmpObj.getName(), rev);
        return rev;
    }

    /** Serial number of the device (Entity-MIB). */
    protected String getSerialNumber(SnmpObj snmpObj, Logger logger, EmsSessionType session) throws CyberixException {
        return getScalar(snmpObj.getSnmpParams(), ENT_SERIAL);
    }

    /** Base MAC address of the device (Bridge-MIB). */
    public String getMacAddr(SnmpParams snmpParams, Logger logger, EmsSessionType session) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        pdu.add(new VariableBinding(BRIDGE_ADDRESS));
        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu);
        checkSnmpResponse(sret);
        // Only the first binding is read, because the request holds one OID. An exception value
        // gives null; any other value is normalised by SnmpMacAddress.correctSNMPMac.
        VariableBinding vb = sret.getPdu().get(0);
        return vb.isException() ? null : SnmpMacAddress.correctSNMPMac(vb.getVariable().toString());
    }

    /**
     * Reads the general parameters of the device into the object: the firmware version (parsed by
     * the parser of the device type) and the uptime. A device that gives no version fails the sync.
     */
    @Override
    public void syncGeneral(SnmpObj snmpObj, Logger logger, ProcessContext context) throws CyberixException {
        // A null context, or one without a session type, falls back to EmsSessionType.HANDLERS.
        EmsSessionType session = context == null || context.getSessionType() == null
                ? EmsSessionType.HANDLERS : context.getSessionType();
        syncVersionAndUptime(snmpObj, getFirmwareRevision(snmpObj, logger, session), logger, session);
    }

    /** Stores the firmware version read from the device and its uptime; no version fails the sync. */
    protected void syncVersionAndUptime(SnmpObj snmpObj, String rev, Logger logger, EmsSessionType session)
            throws CyberixException {
        logger.info("Sync of %s: firmware %s", snmpObj.getName(), rev);
        // The check comes before any setter, so a device that returns no version leaves the object
        // unchanged.
        if (rev == null || rev.isEmpty()) {
            throw new CyberixException("No firmware version from " + snmpObj.getName());
        }
        // The parser receives the full object type as well as the text, so the same revision
        // string can parse differently per device type.
        snmpObj.setRealVersion(org.cyberix.ems.web.server.tools.ServerTools.parseVersion(rev, snmpObj.getFullObjType(), logger));
        // Uptime is a separate read through the SnmpOMShandler singleton. If it throws, the
        // version set just above stays stored but the sync date is not updated.
        snmpObj.setObjUptime(org.cyberix.ems.web.server.command.system.SnmpOMShandler.getInstance()
                .getUptime(snmpObj, logger, session));
        // The sync date is set last, only after both the version and the uptime were obtained.
        snmpObj.setSyncDate(new java.util.Date());
    }

    /** Smooth firmware update of a container; devices that can do it override this. */
    public void updateFirmwareSmoothContainer(SnmpParams snmpParams, FwContainerFunction function, Logger logger)
            throws CyberixException {
        // This base implementation always throws; handlers that support the feature override it.
        throw new CyberixException("Smooth container firmware update is not supported by " + getClass().getSimpleName());
    }

    /** Confirms the firmware after a smooth update; returns the number of attempts. */
    public int confirmFirmwareSmoothContainer(SnmpParams snmpParams, Logger logger, boolean wait) throws CyberixException {
        // Always throws here, for the same reason as updateFirmwareSmoothContainer; no attempt
        // count is ever returned by this base implementation.
        throw new CyberixException("Smooth container firmware update is not supported by " + getClass().getSimpleName());
    }

    /** The answer of one GETNEXT. */
    public PDU getNextVB(SnmpParams snmpParams, OID oid) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.GETNEXT);
        pdu.add(new VariableBinding(oid));
        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu);
        checkSnmpResponse(sret);
        return sret.getPdu();
    }

    /** All bindings below the OID (walk with GETNEXT). */
    public List<VariableBinding> getBulkList(SnmpParams snmpParams, OID root) throws CyberixException {
        List<VariableBinding> result = new ArrayList<>();
        OID current = root;
        // MAX_WALK caps the number of GETNEXT requests, so a device that keeps answering inside
        // the subtree cannot keep the loop running without end.
        for (int i = 0; i < MAX_WALK; i++) {
            PDU resp = getNextVB(snmpParams, current);
            if (resp.size() == 0) {
                break;
            }
            VariableBinding vb = resp.get(0);
            // The walk ends on an exception value such as endOfMibView, when the answer leaves the
            // root subtree, or when the OID does not grow. Example: root 1.3.6.1.2.1.2.2.1.2 with
            // the answer 1.3.6.1.2.1.2.2.1.3.1 ends the walk, since the answer lies outside the
            // root.
            if (vb.isException() || vb.getOid() == null || !vb.getOid().startsWith(root) || vb.getOid().compareTo(current) <= 0) {
                break;
            }
            result.add(vb);
            // The next request starts from the last OID returned, not from the root.
            current = vb.getOid();
        }
        return result;
    }

    /**
     * Rows of a table: the index column and the other columns, each row a list of bindings.
     */
    public List<List<VariableBinding>> getTable(SnmpParams snmpParams, OID indexColumn, Collection<OID> columns)
            throws CyberixException {
        // LinkedHashSet puts the index column first, keeps the caller's order for the rest, and
        // drops a column named twice.
        Set<OID> cols = new LinkedHashSet<>();
        cols.add(indexColumn);
        cols.addAll(columns);
        SnmpEngine.SnmpReturn sret = getEngine().getTable(snmpParams, cols.toArray(new OID[0]), null, null);
        checkSnmpResponse(sret);
        List<List<VariableBinding>> result = new ArrayList<>();
        // Each row array is copied into its own ArrayList, so callers can add to or remove from a
        // row.
        for (VariableBinding[] row : sret.getTable()) {
            result.add(new ArrayList<>(Arrays.asList(row)));
        }
        return result;
    }

    /**
     * Reads a table column by column (key = column OID) and gives one list of PropItem per row,
     * in row index order; each value is converted by its request (divider, unit, sign).
     */
    public List<List<PropItem>> getTableToPropItem(SnmpParams snmpParams, LinkedHashMap<String, TempValueRequest> columns)
            throws CyberixException {
        // A TreeMap keyed by row index OID returns the rows in index order, whatever order the
        // columns arrive in.
        Map<OID, List<PropItem>> rows = new java.util.TreeMap<>();
        int col = 0;
        for (Map.Entry<String, TempValueRequest> e : columns.entrySet()) {
            TempValueRequest req = e.getValue();
            OID root = new OID(e.getKey());
            for (VariableBinding vb : getBulkList(snmpParams, root)) {
                // The index is whatever follows the column root: root X.4 with the answer X.4.2.17
                // gives index 2.17, and every column with that suffix lands in the same row.
                OID index = new OID(vb.getOid().getValue(), root.size(), vb.getOid().size() - root.size());
                List<PropItem> row = rows.computeIfAbsent(index, k -> new ArrayList<>());
                String value = vb.getVariable().toString();
                // Integer32 and UnsignedInteger32 values go through the request's convert. When
                // the request is signed, the value is narrowed to int first, so an unsigned
                // 4294967295 becomes -1; otherwise the raw long is passed. Other values keep their
                // text and get the unit appended when one is set.
                if (vb.getVariable() instanceof org.snmp4j.smi.Integer32 || vb.getVariable() instanceof org.snmp4j.smi.UnsignedInteger32) {
                    long raw = vb.getVariable().toLong();
                    value = req.convert(req.isSigned() ? (int) raw : raw);
                } else if (req.getUnit() != null) {
                    value = value + " " + req.getUnit();
                }
                // A row with no value in earlier columns is padded with empty STR_255 items, so
                // the item of column col sits at position col. A row first seen in the third
                // column (col 2) gets two blanks. Rows missing later columns stay shorter.
                while (row.size() < col) {
                    row.add(new PropItem(null, null, EmsConst.PropTypes.STR_255, ""));
                }
                // The item is built from the column key string and the full dotted instance OID of
                // the answer.
                PropItem item = new PropItem(e.getKey(), null, req.getType(), value, vb.getOid().toDottedString());
                item.setVisible(req.isVisible() ? 1 : 0);
                row.add(item);
            }
            // col advances for every column in map order, even a column whose walk returned no
            // rows.
            col++;
        }
        return new ArrayList<>(rows.values());
    }

    /** Same as getTable, for tables of a few rows. */
    public List<List<VariableBinding>> getSmallTable(SnmpParams snmpParams, OID indexColumn, Collection<OID> columns)
            throws CyberixException {
        return getTable(snmpParams, indexColumn, columns);
    }

    public int getPropItemValueAsInt(Map<String, PropItem> container, String name) throws CyberixException {
        // Reads the named item of the container as an int through IfIndexReplacerTool; errors come
        // back as CyberixException.
        return IfIndexReplacerTool.getPropItemValueAsInt(container, name);
    }

    /**
     * The save-configuration notification that a MES sends, made by the server after it asked
     * the device to save.
     */
    public AlertCyberix createMesSaveConfigTrap(SnmpParams snmpParams, boolean error) {
        // The alert is built locally rather than received from the device. The error flag chooses
        // both the text and the notification OID.
        OidAlert alert = new OidAlert(error ? "Save configuration failed" : "Configuration saved");
        alert.setCode("alert");
        alert.setAlertType(AlertType.SNMP);
        alert.setSourceIp(snmpParams.getAddress());
        // The device is looked up by the request address in the TreeContainer. If nothing matches,
        // the alert keeps only its source IP.
        SnmpObj obj = TreeContainer.getInstance().getSnmpObjectByIpAddr(snmpParams.getAddress());
        if (obj != null) {
            alert.setSourceId(obj.getId());
            alert.setSourceName(obj.getName());
            alert.setSourceType(obj.getType());
        }
        alert.setMessageOID(error ? MES_SAVE_CONFIG_ERR : MES_SAVE_CONFIG_OK);
        return alert;
    }

    /** True when the return is OK. */
    protected static boolean isOk(SnmpEngine.SnmpReturn sret) {
        // Requires a non-null return with code OK and a PDU whose error status is 0 (noError). A
        // null PDU or any SNMP error status gives false.
        return sret != null && sret.getRetCode() == EmsConst.RetCodes.OK && sret.getPdu() != null
                && sret.getPdu().getErrorStatus() == 0;
    }
}
