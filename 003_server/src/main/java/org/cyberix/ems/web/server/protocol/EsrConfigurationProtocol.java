/*
 * Adapts the SNMP configuration protocol to ESR routers. It keeps an EsrAdapter bound to the
 * current host object and reads the firmware revision by trying three OIDs in turn. It also labels
 * tunnels with IF-MIB operational states and builds VRRP rows from three table walks. All table
 * walks go through one SnmpEsrHandler. Separate tables are joined on the last sub-identifier of
 * each OID, which is the row index (ifIndex or VRID). Numeric states become names through the
 * 1-based lookup in name.
 */
package org.cyberix.ems.web.server.protocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.esr.vrrp.EsrVrrpStateInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.obj.tunnel.EsrTunnelsStatusInfo;
import org.cyberix.ems.web.common.protocol.IEsrConfigurationProtocol;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.adapter.EsrAdapter;
import org.cyberix.ems.web.server.module.esr.SnmpEsrHandler;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.esr.EsrOids;
import org.cyberix.ems.web.server.snmp.system.OmsOIDs;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * Configuration protocol of the ESR routers (SNMP). Its adapter is an {@link EsrAdapter} of the
 * host router, created when the router is set.
 */
public class EsrConfigurationProtocol extends SnmpConfigurationProtocol implements IEsrConfigurationProtocol {

    /** ifDescr and ifOperStatus columns of IF-MIB. */
    private static final OID IF_DESCR = new OID("1.3.6.1.2.1.2.2.1.2");
    private static final OID IF_OPER_STATUS = new OID("1.3.6.1.2.1.2.2.1.8");
    /** Names of the ifOperStatus values 1..7 (IF-MIB). */
    private static final String[] IF_OPER_STATUS_NAMES =
            {"up", "down", "testing", "unknown", "dormant", "notPresent", "lowerLayerDown"};
    /** Names of the integer VRRP states 1..3, as vrrpOperState of VRRP-MIB (RFC 2787). */
    private static final String[] VRRP_STATE_NAMES = {"initialize", "backup", "master"};

    /**
     * One handler serves every bulk walk of this protocol; it is given the SnmpParams on each call
     * and keeps no per-router choice here.
     */
    private final SnmpEsrHandler handler = new SnmpEsrHandler();

    @Override
    public void updateDeviceInformation(SnmpObj snmpObj) {
        // Taken before the super call, which may replace hostObject, so a new host is still seen
        // as a change.
        boolean changed = hostObject != snmpObj;
        super.updateDeviceInformation(snmpObj);
        // The adapter is rebuilt when the host changes or when something else put a non-ESR
        // adapter in place; a null host drops the adapter.
        if (changed || !(configurationAdapter instanceof EsrAdapter)) {
            configurationAdapter = snmpObj == null ? null : new EsrAdapter(snmpObj);
        }
    }

    /**
     * Firmware revision of the router: the OMS firmware object that the other devices answer,
     * else the objects that {@link SnmpEsrHandler#loadVersion} reads (the firmware version of the
     * unit, then sysDescr).
     */
    @Override
    public String getFirmwareRevision(EmsSessionType session) throws CyberixException {
        // The OIDs are tried in this order and the first one answered is used. A binding answers
        // when it is not an exception (such as noSuchObject) and its text is not blank. For
        // example, if omsFwRev gives noSuchObject, EsrOids.FirmwareVersion is asked next. The
        // returned text is not trimmed.
        for (OID oid : new OID[] {new OID(OmsOIDs.omsFwRev), EsrOids.FirmwareVersion, EsrOids.firmwareRevision}) {
            PDU pdu = new PDU();
            pdu.setType(PDU.GET);
            pdu.add(new VariableBinding(oid));
            SnmpEngine.SnmpReturn sret = engine.sendSnmpRequest(getSnmpParams(), pdu, session);
            checkSnmpResponse(sret);
            VariableBinding vb = sret.getPdu().get(0);
            if (!vb.isException() && !vb.getVariable().toString().trim().isEmpty()) {
                return vb.getVariable().toString();
            }
        }
        // Reached only when all three OIDs gave an exception binding or blank text.
        throw new CyberixException("No firmware revision on the router " + getSnmpParams().getAddress());
    }

    /**
     * Sets the operational state of the interface (IF-MIB ifOperStatus) into each tunnel of the
     * map; the tunnels are found by their interface description.
     */
    @Override
    public void setStatusToTunnels(SnmpObj esr, Map<String, List<EsrTunnelsStatusInfo>> tunnels) throws CyberixException {
        SnmpParams params = esr.getSnmpParams();
        Map<String, Integer> ifIndexByDescr = new HashMap<>();
        // The last sub-identifier of an ifDescr OID is the ifIndex. Descriptions are trimmed, and
        // when two interfaces share one description the later row in the walk wins.
        for (VariableBinding vb : handler.getBulkList(params, IF_DESCR)) {
            ifIndexByDescr.put(vb.getVariable().toString().trim(), vb.getOid().last());
        }
        Map<Integer, Integer> operStatus = new HashMap<>();
        // Keyed by ifIndex so the description map can be joined to it.
        for (VariableBinding vb : handler.getBulkList(params, IF_OPER_STATUS)) {
            operStatus.put(vb.getOid().last(), vb.getVariable().toInt());
        }
        for (List<EsrTunnelsStatusInfo> list : tunnels.values()) {
            for (EsrTunnelsStatusInfo info : list) {
                // A tunnel whose name is null or matches no description, or whose interface has no
                // status row, gets "unknown" (index 3 of the names).
                Integer ifIndex = info.getName() == null ? null : ifIndexByDescr.get(info.getName().trim());
                Integer status = ifIndex == null ? null : operStatus.get(ifIndex);
                // Example: status 2 gives "down", while a value outside 1..7 such as 9 is kept as
                // the text "9".
                info.setStatus(status == null ? IF_OPER_STATUS_NAMES[3] : name(IF_OPER_STATUS_NAMES, status));
            }
        }
    }

    /**
     * The VRRP routers of the ESR: one per row of vrrpRunConfigState (indexed by the VRID), with
     * their priority and virtual address when the router gives them.
     */
    @Override
    public List<EsrVrrpStateInfo> getVrrpState(SnmpParams snmpParams, FullNameObj fullObjType) throws CyberixException {
        // The TreeMap keeps rows ordered by VRID, so the returned list is sorted and a repeated
        // VRID keeps only its last row.
        Map<Integer, EsrVrrpStateInfo> rows = new TreeMap<>();
        for (VariableBinding vb : handler.getBulkList(snmpParams, EsrOids.vrrpRunConfigState)) {
            EsrVrrpStateInfo info = new EsrVrrpStateInfo();
            info.setVrid(vb.getOid().last());
            // Integer states are named as in VRRP-MIB, for example 3 gives "master"; any other
            // variable type is kept as its text.
            info.setState(vb.getVariable() instanceof Integer32
                    ? name(VRRP_STATE_NAMES, vb.getVariable().toInt()) : vb.getVariable().toString());
            rows.put(info.getVrid(), info);
        }
        // The priority and address walks are skipped when the state table is empty. Rows missing
        // from the state table are ignored below, so the state table alone decides which VRRP
        // routers exist.
        if (!rows.isEmpty()) {
            for (VariableBinding vb : handler.getBulkList(snmpParams, EsrOids.vrrpRunConfigPriority)) {
                EsrVrrpStateInfo info = rows.get(vb.getOid().last());
                if (info != null) {
                    info.setPriority(vb.getVariable().toInt());
                }
            }
            for (VariableBinding vb : handler.getBulkList(snmpParams, EsrOids.vrrpRunConfigIpAddress)) {
                EsrVrrpStateInfo info = rows.get(vb.getOid().last());
                if (info != null) {
                    info.setIpAddress(vb.getVariable().toString());
                }
            }
        }
        logger.debug("VRRP state of %s (%s): %s", snmpParams.getAddress(), fullObjType, rows.values());
        // A new list is returned, so callers cannot change the map.
        return new ArrayList<>(rows.values());
    }

    /** The name of a numbered value (numbers start at 1), or the number itself. */
    private static String name(String[] names, int value) {
        // Example: name(VRRP_STATE_NAMES, 2) gives "backup", while 0 or 4 give "0" and "4";
        // negative values are also kept as numbers.
        return value >= 1 && value <= names.length ? names[value - 1] : String.valueOf(value);
    }
}
