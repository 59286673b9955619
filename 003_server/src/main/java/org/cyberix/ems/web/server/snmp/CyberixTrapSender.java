/*
 * Queues alerts through the ObjectHandler base class and, in handle, sends each one as an SNMPv2c
 * trap to every configured manager over one shared UDP session. startHandler reads the target list
 * and community before the base handler starts; publish drops alerts while the list is empty,
 * which holds until startHandler has run. The session is opened by the first batch and closed by
 * stopHandler, both under the instance lock, and a later batch opens a new one.
 */
package org.cyberix.ems.web.server.snmp;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.pool.ObjectHandler;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.alert.TrapOids;
import org.cyberix.ems.web.server.snmp.transport.CyberixSnmp;
import org.cyberix.ems.web.server.snmp.transport.UdpSnmp;
import org.cyberix.ems.web.server.tools.config.ConfigManager;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

/**
 * Forwards the alerts of the server as SNMPv2c traps to the managers of config.txt
 * (trap.forward.hosts = host[/port],...; trap.forward.community). Without hosts it forwards
 * nothing.
 */
public class CyberixTrapSender extends ObjectHandler<AlertCyberix> {

    public static final String HOSTS_CFG = "trap.forward.hosts";
    public static final String COMMUNITY_CFG = "trap.forward.community";

    private static final CyberixTrapSender INSTANCE = new CyberixTrapSender();

    private final AtomicLong sent = new AtomicLong();
    /**
     * Replaced as a whole and never changed in place, so a reader that copies the reference keeps
     * a consistent list.
     */
    private volatile List<String> hosts = new ArrayList<>();
    private volatile String community = "public";
    private CyberixSnmp snmp;

    private CyberixTrapSender() {
        setTitle("CyberixTrapSender");
        setSubTitle("Forward alerts as SNMP traps");
        setMaxPickSize(500);
        setTakeSleep(1000);
    }

    public static CyberixTrapSender getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized void startHandler() {
        ConfigManager cfg = Server.getInstance().getConfigTxt();
        List<String> list = new ArrayList<>();
        if (cfg != null && cfg.getProperty(HOSTS_CFG) != null) {
            for (String h : cfg.getProperty(HOSTS_CFG).split(",")) {
                if (!h.trim().isEmpty()) {
                    list.add(h.trim().contains("/") ? h.trim() : h.trim() + "/162");
                }
            }
            // The community is read only when hosts are configured; otherwise the earlier value,
            // initially public, is kept.
            community = cfg.getProperty(COMMUNITY_CFG, community);
        }
        hosts = list;
        super.startHandler();
    }

    @Override
    public void stopHandler() {
        super.stopHandler();
        synchronized (this) {
            if (snmp != null) {
                try {
                    snmp.close();
                } catch (Exception e) {
                    LogWriter.snmp.error("Trap sender close error: %s", e.toString());
                }
                snmp = null;
            }
        }
    }

    @Override
    public void publish(AlertCyberix alert) {
        if (!hosts.isEmpty()) {
            super.publish(alert);
        }
    }

    @Override
    protected void handle(List<AlertCyberix> alerts) throws CyberixException {
        // One snapshot of the targets serves the whole batch, even if startHandler swaps the list
        // meanwhile.
        List<String> targets = hosts;
        if (targets.isEmpty()) {
            return;
        }
        try {
            synchronized (this) {
                if (snmp == null) {
                    snmp = new UdpSnmp();
                    snmp.listen();
                }
            }
            for (AlertCyberix alert : alerts) {
                PDU pdu = toPdu(alert);
                for (String host : targets) {
                    CommunityTarget target = new CommunityTarget(GenericAddress.parse("udp:" + host), new OctetString(community));
                    target.setVersion(SnmpConstants.version2c);
                    // The same PDU goes to every host and sent counts each send, so 3 alerts to 2
                    // hosts add 6. Any failure ends the batch: the remaining sends are skipped and
                    // the exception is wrapped in a CyberixException.
                    snmp.send(pdu, target);
                    sent.incrementAndGet();
                }
            }
        } catch (Exception e) {
            throw new CyberixException(e, "Forward trap error: " + e.getMessage());
        }
    }

    private static PDU toPdu(AlertCyberix alert) {
        PDU pdu = new PDU();
        pdu.setType(PDU.TRAP);
        // SNMPv2 traps carry sysUpTime.0 and snmpTrapOID.0 as their first two bindings, so this
        // order must stay.
        pdu.add(SnmpConversions.buildUptimeVariableBinding());
        String oid = alert instanceof OidAlert ? ((OidAlert) alert).getMessageOID() : null;
        // Alerts that are not OidAlert, or whose OID is null, go out with the EMS_NOTIFICATIONS
        // branch as trap OID.
        pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID, new OID(oid == null ? EmsSystemOids.EMS_NOTIFICATIONS : oid)));
        if (TrapOids.trapContents != null) {
            // The description binding is added only while TrapOids.trapContents is non-null, under
            // the OID stored for the Description key.
            pdu.add(new VariableBinding(TrapOids.trapContents.get("Description"),
                    new OctetString(alert.getSourceName() + " (" + alert.getSourceIp() + "): " + alert.getMessage())));
        }
        return pdu;
    }

    @Override
    protected void handleEmpty() {
    }

    @Override
    protected void waitRunning() {
    }

    @Override
    protected void handleError(Exception exc) {
        LogWriter.snmp.error("CyberixTrapSender error: %s", exc.toString());
    }

    @Override
    public void setProperties(Properties props) throws CyberixException {
    }

    @Override
    public String getInfo() {
        return super.getInfo() + "\n\ttargets=" + hosts + ", traps sent=" + sent.get();
    }
}
