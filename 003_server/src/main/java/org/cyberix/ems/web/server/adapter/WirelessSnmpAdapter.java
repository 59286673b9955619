/*
 * Performs the access-point operations over SNMP with one SnmpWireless helper for walks, GETs and
 * SETs. The neighbour scan is read either as a table walk or as a column walk plus per-row GETs.
 * Every row is normalised to the eight SCAN_COLUMNS positions, so one loop builds the
 * WIFISurroundInfo list. VAP switching first reads the SSID column to map SSIDs to row indexes. It
 * then writes all changes in one SET PDU, creating rows for new SSIDs after the highest existing
 * index.
 */
package org.cyberix.ems.web.server.adapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.cyberix.ems.web.common.adapter.IWirelessAdapter;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.wireless.common.radioinfo.WIFISurroundInfo;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidLinkInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.wireless.common.SnmpWireless;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.SnmpMacAddress;
import org.cyberix.ems.web.server.snmp.wireless.WpOids;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

/**
 * Configuration adapter of an access point managed over SNMP (the twin of {@link NetconfAdapter}):
 * radios, neighbour scan, VAPs and Airtune through the objects of {@link WpOids}, the MAC address
 * through the Bridge-MIB.
 */
public class WirelessSnmpAdapter implements IWirelessAdapter {

    /** Columns of the neighbour scan table, in the order of a row. */
    private static final List<OID> SCAN_COLUMNS = List.of(WpOids.apScanMac, WpOids.apScanSsid, WpOids.apScanChannel,
            WpOids.apScanBand, WpOids.apScanSignal, WpOids.apScanPrivacy, WpOids.apScanType, WpOids.apScanLastBeacon);

    /** RowStatus createAndGo. */
    private static final int ROW_CREATE_AND_GO = 4;

    /**
     * Used by getMacAddress and enableAirtune; the other methods use the parameters passed to
     * them.
     */
    private final SnmpObj device;
    private final SnmpWireless snmp = new SnmpWireless();

    public WirelessSnmpAdapter(SnmpObj device) {
        this.device = device;
    }

    /** Base MAC address of the access point. */
    @Override
    public String getMacAddress(ProcessContext processContext) throws CyberixException {
        String mac = snmp.getMacAddr(device.getSnmpParams(), LogWriter.snmp, EmsSessionType.HANDLERS);
        // Null when no address was read, else upper case.
        return mac == null ? null : mac.toUpperCase();
    }

    /** Channels of the radios of the access point. */
    @Override
    public List<Integer> getRadioChannels(SnmpObj snmpObj) throws CyberixException {
        List<Integer> result = new ArrayList<>();
        // One channel per radio row, in walk order; the row index is dropped.
        for (VariableBinding vb : snmp.getBulkList(snmpObj.getSnmpParams(), WpOids.apRadioChannel)) {
            result.add(vb.getVariable().toInt());
        }
        return result;
    }

    /**
     * Neighbour networks of the last scan of the access point. With bulk the table is read in one
     * table walk, else the rows found by a walk of the BSSID column are read by GET; with get the
     * rows that the table walk left incomplete are read again by GET.
     */
    @Override
    public List<WIFISurroundInfo> getWIFISurroundDataBulkPlusGet(SnmpParams snmpParams, boolean bulk, boolean get)
            throws CyberixException {
        List<List<VariableBinding>> rows = new ArrayList<>();
        if (bulk) {
            // Walks the MAC column together with the seven other columns; the loop below reads
            // each row by position in SCAN_COLUMNS order.
            for (List<VariableBinding> row : snmp.getTable(snmpParams, SCAN_COLUMNS.get(0), SCAN_COLUMNS.subList(1, SCAN_COLUMNS.size()))) {
                // With get set, an incomplete row is replaced by a GET at the index of its first
                // bound column. Without it, the row keeps its gaps, which then read as null or 0.
                rows.add(get && !complete(row) ? readScanRow(snmpParams, index(row)) : row);
            }
        } else {
            for (VariableBinding vb : snmp.getBulkList(snmpParams, WpOids.apScanMac)) {
                // Without bulk, the get flag is ignored. The MAC column walk only supplies row
                // indexes as last sub-identifiers, and each row is fetched whole by GET, one
                // request per neighbour.
                rows.add(readScanRow(snmpParams, vb.getOid().last()));
            }
        }
        List<WIFISurroundInfo> result = new ArrayList<>();
        for (List<VariableBinding> row : rows) {
            String mac = text(row.get(0));
            // Rows without a readable MAC are dropped.
            if (mac == null) {
                continue;
            }
            WIFISurroundInfo info = new WIFISurroundInfo();
            // The MAC is normalised by correctSNMPMac, then upper-cased.
            info.setMacaddr(SnmpMacAddress.correctSNMPMac(mac).toUpperCase());
            info.setSsid(text(row.get(1)));
            // number() yields a long that is narrowed here; missing values become 0.
            info.setChannel((int) number(row.get(2)));
            info.setBand(text(row.get(3)));
            info.setSignal((int) number(row.get(4)));
            info.setPrivacy(text(row.get(5)));
            info.setType(text(row.get(6)));
            info.setLastBeacon(number(row.get(7)));
            result.add(info);
        }
        LogWriter.snmp.debug("Neighbour networks of %s: %d", snmpParams.getAddress(), result.size());
        return result;
    }

    /**
     * Turns VAPs on or off by their SSID (SSID links or SSID strings); an empty collection means
     * every VAP of the access point. A linked SSID without a VAP gets a new VAP when it is turned on.
     */
    @Override
    public void setVapStatusMulti(SnmpParams snmpParams, Collection<?> vaps, boolean enable) throws CyberixException {
        // Removes duplicate SSIDs but keeps the caller's order, so new rows are numbered in that
        // order.
        Set<String> ssids = new LinkedHashSet<>();
        for (Object vap : vaps) {
            ssids.add(vap instanceof SsidLinkInfo link ? link.getSsid() : String.valueOf(vap));
        }
        // Row index to SSID, sorted by index.
        Map<Integer, String> existing = new TreeMap<>();
        for (VariableBinding vb : snmp.getBulkList(snmpParams, WpOids.apVapSsid)) {
            existing.put(vb.getOid().last(), vb.getVariable().toString());
        }
        Integer32 status = new Integer32(enable ? WpOids.TRUTH_TRUE : WpOids.TRUTH_FALSE);
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        // Tracks the highest existing index so new rows start after it.
        int last = 0;
        for (Map.Entry<Integer, String> vap : existing.entrySet()) {
            last = Math.max(last, vap.getKey());
            // An empty SSID set selects every existing row.
            if (ssids.isEmpty() || ssids.contains(vap.getValue())) {
                pdu.add(new VariableBinding(new OID(WpOids.apVapEnabled).append(vap.getKey()), status));
            }
        }
        // Rows are only created when enabling; turning off an SSID without a row writes nothing
        // for it.
        if (enable) {
            for (String ssid : ssids) {
                if (!existing.containsValue(ssid)) {
                    // Example: with rows 1 and 3, two new SSIDs get indexes 4 and 5.
                    int index = ++last;
                    // RowStatus createAndGo, the SSID and the enabled flag for the new row travel
                    // in the same PDU as the other changes.
                    pdu.add(new VariableBinding(new OID(WpOids.apVapRowStatus).append(index), new Integer32(ROW_CREATE_AND_GO)));
                    pdu.add(new VariableBinding(new OID(WpOids.apVapSsid).append(index), new OctetString(ssid)));
                    pdu.add(new VariableBinding(new OID(WpOids.apVapEnabled).append(index), status));
                }
            }
        }
        LogWriter.snmp.debug("VAPs of %s %s: %d values to write", snmpParams.getAddress(), enable ? "on" : "off", pdu.size());
        // No request is sent when there is nothing to write.
        if (pdu.size() > 0) {
            snmp.checkSnmpResponse(snmp.getEngine().sendSnmpRequest(snmpParams, pdu), "setVapStatusMulti");
        }
    }

    /** Enables Airtune with the server URL. */
    @Override
    public void enableAirtune(String airtuneUrl) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        // A null URL is sent as an empty string, in the same PDU as the enable flag.
        pdu.add(new VariableBinding(WpOids.apAirtuneUrl, new OctetString(airtuneUrl == null ? "" : airtuneUrl)));
        pdu.add(new VariableBinding(WpOids.apAirtuneEnabled, new Integer32(WpOids.TRUTH_TRUE)));
        snmp.checkSnmpResponse(snmp.getEngine().sendSnmpRequest(device.getSnmpParams(), pdu), "enableAirtune");
    }

    /** One row of the neighbour scan table by GET. */
    private List<VariableBinding> readScanRow(SnmpParams snmpParams, int index) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        for (OID column : SCAN_COLUMNS) {
            // Each column OID with the row index appended, in SCAN_COLUMNS order.
            pdu.add(new VariableBinding(new OID(column).append(index)));
        }
        SnmpEngine.SnmpReturn sret = snmp.getEngine().sendSnmpRequest(snmpParams, pdu);
        snmp.checkSnmpResponse(sret, "getWIFISurroundRow");
        List<VariableBinding> row = new ArrayList<>(sret.getPdu().getVariableBindings());
        // Pads a short answer with nulls to eight entries, so row.get(7) is always in range.
        while (row.size() < SCAN_COLUMNS.size()) {
            row.add(null);
        }
        return row;
    }

    /**
     * A row is incomplete when any binding is null or an exception.
     */
    private static boolean complete(List<VariableBinding> row) {
        for (VariableBinding vb : row) {
            if (vb == null || vb.isException()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The index comes from the first binding that has an OID; a row with none gives 0.
     */
    private static int index(List<VariableBinding> row) {
        for (VariableBinding vb : row) {
            if (vb != null && vb.getOid() != null) {
                return vb.getOid().last();
            }
        }
        return 0;
    }

    /**
     * Null and exception bindings read as null text.
     */
    private static String text(VariableBinding vb) {
        return vb == null || vb.isException() || vb.getVariable() == null ? null : vb.getVariable().toString();
    }

    /**
     * Null and exception bindings read as 0.
     */
    private static long number(VariableBinding vb) {
        return vb == null || vb.isException() || vb.getVariable() == null ? 0 : vb.getVariable().toLong();
    }
}
