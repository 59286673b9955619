/*
 * Reads and writes an ESR router's settings over SNMP for the IEsrAdapter contract, all through
 * one SnmpEsrHandler and its engine. The tunnel operations all act on one fixed row of the tunnel
 * operation table. column() builds a column OID of that row, and operation() builds the binding
 * that carries the operation code. Each SET therefore names both the target and the action in one
 * PDU, and set() checks the answer. The reads walk tables with getBulkList and take each row's
 * index from the tail of the returned OID.
 */
package org.cyberix.ems.web.server.adapter;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import org.cyberix.ems.web.common.adapter.IEsrAdapter;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.keepalived.IneAddressType;
import org.cyberix.ems.web.common.module.esr.bras.BrasServiceInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.esr.SnmpEsrHandler;
import org.cyberix.ems.web.server.protocol.SnmpConfigurationProtocol;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.esr.EsrOids;
import org.cyberix.ems.web.server.snmp.esr.TunnelWiFiOpStatus;
import org.cyberix.ems.web.server.snmp.system.IPADDROIDs;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

/**
 * Configuration adapter of an ESR router over SNMP: its MAC address, the tunnel operations of the
 * WiFi tunnel operation table, the address of a tunnel interface and the BRAS service table.
 */
public class EsrAdapter implements IEsrAdapter {

    /**
     * Router whose SNMP parameters are used by getMacAddress, getTunnelIp and getBrasServiceStats;
     * the tunnel methods use the router passed to them instead.
     */
    private final SnmpObj device;
    /**
     * Created per adapter; it supplies the engine for single GET and SET requests as well as the
     * bulk column walks.
     */
    private final SnmpEsrHandler handler;

    public EsrAdapter(SnmpObj device) {
        this.device = device;
        this.handler = new SnmpEsrHandler();
    }

    /** Base MAC address of the router (Bridge-MIB). */
    @Override
    public String getMacAddress(ProcessContext processContext) throws CyberixException {
        return handler.getMacAddr(device.getSnmpParams(), LogWriter.snmp, EmsSessionType.HANDLERS);
    }

    /** True while the operation row of the tunnel operation table reports IN_PROGRESS. */
    @Override
    public boolean checkIfTunnelOperationInProgress(SnmpObj esr) throws CyberixException {
        // Status column of the fixed operation row, the same row that destroyAllTunnels and
        // destroyTunnel write through column().
        OID oid = new OID(EsrOids.tunnelWiFiOpEntry.get("tunnelWiFiOpStatus")).append(EsrOids.tunnelWiFiOpRow);
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        pdu.add(new VariableBinding(oid));
        SnmpEngine.SnmpReturn sret = handler.getEngine().sendSnmpRequest(esr.getSnmpParams(), pdu);
        // The answer is checked before its first binding is read.
        SnmpConfigurationProtocol.checkSnmpResponse(sret, "tunnelWiFiOpStatus");
        VariableBinding vb = sret.getPdu().get(0);
        // An exception binding, such as noSuchInstance when the row is absent, counts as not in
        // progress, as does any status other than IN_PROGRESS.
        return !vb.isException() && vb.getVariable().toInt() == TunnelWiFiOpStatus.IN_PROGRESS.getNumber();
    }

    /** Asks the router to remove all its tunnels; the end is reported by the tunnelWiFiOp trap. */
    @Override
    public void destroyAllTunnels(SnmpObj esr) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        pdu.add(operation(EsrOids.tunnelWiFiOpOperation_destroyAll));
        set(esr.getSnmpParams(), pdu);
    }

    /** Asks the router to remove the tunnel to the address; the end is reported by a trap. */
    @Override
    public void destroyTunnel(SnmpObj esr, InetAddress tunnelIp) throws CyberixException {
        // A null address is rejected before any PDU is built, so nothing is sent to the router.
        if (tunnelIp == null) {
            throw new MessageException("No tunnel address to remove on ", esr.getIpAddress());
        }
        // Any address that is not IPv6 is typed as IPv4. getAddress() yields 16 bytes for IPv6 and
        // 4 for IPv4, so the type matches the bytes written beside it.
        IneAddressType type = tunnelIp instanceof Inet6Address ? IneAddressType.ipv6 : IneAddressType.ipv4;
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        pdu.add(new VariableBinding(column("tunnelWiFiOpAddressType"), new Integer32(type.getNumber())));
        pdu.add(new VariableBinding(column("tunnelWiFiOpRemoteAddress"), new OctetString(tunnelIp.getAddress())));
        // The operation code goes into the same SET as the address columns, so the router receives
        // the target together with the action.
        pdu.add(operation(EsrOids.tunnelWiFiOpOperation_destroy));
        set(esr.getSnmpParams(), pdu);
    }

    /** The IPv4 address of the interface with this index (IP-MIB ipAddrTable). */
    @Override
    public String getTunnelIp(Integer ifIndex, String esrIp) throws CyberixException {
        if (ifIndex == null) {
            throw new MessageException("No tunnel interface on ", esrIp);
        }
        // Walks the ipAdEntIfIndex column. In ipAddrTable the row index is the address itself, so
        // the OID tail after the column prefix holds the four address octets.
        OID column = IPADDROIDs.ipAddTable.get("ipAdEntIfIndex");
        for (VariableBinding vb : handler.getBulkList(device.getSnmpParams(), column)) {
            // The first address found on the interface wins if it has several.
            if (vb.getVariable().toInt() == ifIndex) {
                OID address = new OID(vb.getOid().getValue(), column.size(), vb.getOid().size() - column.size());
                return address.toDottedString();
            }
        }
        LogWriter.snmp.debug("ESR %s: no address on interface %d", esrIp, ifIndex);
        // The caller gets null when no row matches; the miss is only logged at debug level.
        return null;
    }

    /** The rows of the BRAS service table, in index order. */
    @Override
    public Collection<BrasServiceInfo> getBrasServiceStats() throws CyberixException {
        // Keyed by row-index OID, so rows come out in OID order and the columns walked one after
        // another merge into one BrasServiceInfo per index.
        Map<OID, BrasServiceInfo> rows = new TreeMap<>();
        for (Map.Entry<String, OID> column : EsrOids.cyberixBrasServiceEntry.entrySet()) {
            OID root = column.getValue();
            for (VariableBinding vb : handler.getBulkList(device.getSnmpParams(), root)) {
                OID index = new OID(vb.getOid().getValue(), root.size(), vb.getOid().size() - root.size());
                // A row is created the first time any column shows its index, so a row missing
                // from a column keeps the default for that field.
                BrasServiceInfo info = rows.computeIfAbsent(index, k -> new BrasServiceInfo());
                switch (column.getKey()) {
                    case "cyberixBrasServiceVrfName":
                        info.setVrfName(vb.getVariable().toString());
                        break;
                    case "cyberixBrasServiceName":
                        info.setName(vb.getVariable().toString());
                        break;
                    case "cyberixBrasServiceActiveNumber":
                        info.setActiveSessions(vb.getVariable().toInt());
                        break;
                    // Any column of the entry map not named above is taken as the not-active
                    // session count.
                    default:
                        info.setNotActiveSessions(vb.getVariable().toInt());
                        break;
                }
            }
        }
        return new ArrayList<>(rows.values());
    }

    /**
     * The column OID of the entry with the fixed operation row appended.
     */
    private static OID column(String name) {
        return new OID(EsrOids.tunnelWiFiOpEntry.get(name)).append(EsrOids.tunnelWiFiOpRow);
    }

    private static VariableBinding operation(int code) {
        return new VariableBinding(column("tunnelWiFiOpOperation"), new Integer32(code));
    }

    /**
     * Sends the SET and checks the answer under the name tunnelWiFiOpOperation, for both destroy
     * methods.
     */
    private void set(SnmpParams snmpParams, PDU pdu) throws CyberixException {
        SnmpConfigurationProtocol.checkSnmpResponse(handler.getEngine().sendSnmpRequest(snmpParams, pdu),
                "tunnelWiFiOpOperation");
    }
}
