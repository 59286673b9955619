package org.cyberix.ems.web.server.module.pon.gepon.alert.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.cyberix.ems.web.common.module.pon.gepon.lte.Lte8StObj;
import org.cyberix.ems.web.common.module.pon.gepon.lte.NteObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.snmp.NtpStates;
import org.cyberix.ems.web.server.Par;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.alert.PDUAlertDispatcher;
import org.cyberix.ems.web.server.alert.TrapOids;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * An ONT state trap of an LTE in the tree goes through PDUAlertDispatcher, PDUAlertHandler and
 * AlertDispatcher to the trap rule's handler LteOntChangeStateHandler#handle, which (through
 * ChangeDeviceTools) adds the ONT that came up to the LTE's active ONT list.
 */
class LteOntStateTrapJobTest {

    private static final int LTE_ID = 57001;
    private static final String TRAP_OID = "1.3.6.1.4.1.35265.1.21.0.57";

    @Test
    void ontUpTrapAddsTheOntToTheOlt(@TempDir Path home) throws Exception {
        DbTestSupport.assumeDb();
        Files.createDirectories(home.resolve("conf"));
        Files.writeString(home.resolve("conf/TrapRules.xml"), "<traprules><rule name=\"lteOntState\" oid=\"" + TRAP_OID
                + "\" description=\"LTE ONT state\" handler=\"" + LteOntChangeStateHandler.class.getName()
                + "#handle\"><source>LTE</source><priority>INFO</priority></rule></traprules>");
        Par.MODULE_HOME = home.toFile().getAbsolutePath();
        TrapOids.init();

        Lte8StObj lte = new Lte8StObj();
        lte.setId(LTE_ID);
        lte.setName("lte-57");
        lte.setType("LTE");
        lte.setSubtype("8ST");
        lte.setIpAddress("127.0.0.1");
        lte.setSnmpParams(new SnmpParams("127.0.0.1"));
        lte.setSync(true);
        lte.setSyncStatus(true);
        TreeContainer.getInstance().addObj(lte);

        AlertDispatcher.getInstance().startHandler();
        PDUAlertDispatcher.getInstance().startHandler();
        Snmp receiver = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0")));
        receiver.addCommandResponder(PDUAlertDispatcher.getInstance());
        receiver.listen();
        Snmp sender = new Snmp(new DefaultUdpTransportMapping());
        try {
            PDU trap = new PDU();
            trap.setType(PDU.TRAP);
            trap.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(100)));
            trap.add(new VariableBinding(SnmpConstants.snmpTrapOID, new OID(TRAP_OID)));
            trap.add(new VariableBinding(TrapOids.trapContents.get("Description"),
                    new OctetString("NTE00000ABCD 2 5 ALLOCATED 3.20.1 NTE-RG-1402G")));
            UdpAddress address = (UdpAddress) receiver.getMessageDispatcher().getTransportMappings().iterator().next()
                    .getListenAddress();
            CommunityTarget target = new CommunityTarget(address, new OctetString("public"));
            target.setVersion(SnmpConstants.version2c);
            sender.send(trap, target);

            NteObj ont = null;
            for (int i = 0; i < 75 && ont == null; i++) {
                Thread.sleep(200);
                ont = lte.getGlobalNteStateList().stream()
                        .filter(o -> "NTE00000ABCD".equals(o.getSerialNumber())).findFirst().orElse(null);
            }
            assertNotNull(ont, "ONT of the trap is not in the LTE's state list");
            assertEquals(2, ont.getStateTreeId());
            assertEquals(5, ont.getStateId());
            assertEquals(NtpStates.ALLOCATED, ont.getState());
            assertEquals("3.20.1", ont.getRealVersionStr());
            assertEquals(LTE_ID, ont.getParentId());
        } finally {
            sender.close();
            receiver.close();
            PDUAlertDispatcher.getInstance().stop();
            AlertDispatcher.getInstance().stopHandler();
            DbTestSupport.delete("DELETE FROM ALERT_TABLE WHERE MESSAGE_OID = ?", TRAP_OID);
        }
    }
}
