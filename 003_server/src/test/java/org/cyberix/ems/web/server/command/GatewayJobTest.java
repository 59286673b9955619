package org.cyberix.ems.web.server.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.ContainerFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.module.msan.MsanSlotObj;
import org.cyberix.ems.web.common.obj.CyberixObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.topgate.TopGate6xxADCStatsTableInfo;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.SnmpTestAgent;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.cyberix.ems.web.server.db.EventDB;
import org.cyberix.ems.web.server.db.geo.GeoObjectStorage;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;

/**
 * Jobs of the VoIP and access gateways from the start: devices added through the tree, commands
 * sent over the GUI socket to agents on 127.18.x.x, traps sent from the agents' addresses.
 */
class GatewayJobTest {

    private static final String PREFIX = "gwjob-";

    @BeforeAll
    static void start() throws Exception {
        DbTestSupport.assumeDb();
        cleanUp();
        GuiClientSupport.start();
    }

    @AfterAll
    static void stop() throws Exception {
        cleanUp();
        GuiClientSupport.stop();
    }

    private static void cleanUp() throws Exception {
        DbTestSupport.delete("DELETE FROM ALERT_TABLE WHERE SOURCE_ID IN (SELECT id FROM CYBERIX_MAIN_TREE WHERE ename LIKE ?)",
                PREFIX + "%");
        DbTestSupport.delete("DELETE FROM CYBERIX_OBJ_GEO WHERE pid IN (SELECT id FROM CYBERIX_MAIN_TREE WHERE ename LIKE ?)",
                PREFIX + "%");
        DbTestSupport.delete("DELETE FROM CYBERIX_MAIN_TREE WHERE ename LIKE ?", PREFIX + "%");
        DbTestSupport.delete("DELETE FROM CYBERIX_OBJ_PROP WHERE ename = 'IpAddress' AND evalue LIKE '127.18.%'");
    }

    /** Adds a device of the type under the tree root, as the GUI does, and returns its tree object. */
    @SuppressWarnings("unchecked")
    private static TreeObj add(String type, String subtype, SnmpTestAgent agent) throws Exception {
        CyberixObj obj = new CyberixObj(PREFIX + type + "-" + System.nanoTime());
        obj.setParentId(TreeContainer.getInstance().getRootNode().getId());
        obj.setFullObjType(new FullNameObj(type, subtype));
        obj.getProperties().put("IpAddress", new PropItem("IpAddress", agent.getHost()));
        Function function = new Function();
        function.setObject(obj);
        Response response = GuiClientSupport.sendOk("ADD_CYBERIX_OBJECT", function);
        return ((Collection<TreeObj>) response.get(0)).iterator().next();
    }

    private static Response run(String action, TreeObj obj, Function function) throws Exception {
        function.setObjId(obj.getId());
        Command command = new Command(action, obj.getFullObjType(), null, GuiClientSupport.sessionId());
        command.setFunction(function);
        return GuiClientSupport.send(command);
    }

    private static void await(BooleanSupplier condition, String what) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(200);
        }
        assertTrue(condition.getAsBoolean(), what);
    }

    private static boolean wasSet(SnmpTestAgent agent, String oid) {
        return agent.sets().stream().anyMatch(vb -> vb.getOid().equals(new OID(oid)));
    }

    private static int trapPort() {
        return Integer.parseInt(System.getProperty("snmp.trap.port"));
    }

    /** TAU GET_DIAL_PLANS answers the rows the agent holds; an unknown device is refused. */
    @Test
    void tauDialPlans() throws Exception {
        try (SnmpTestAgent agent = new SnmpTestAgent("127.18.0.1")) {
            for (int row = 1; row <= 2; row++) {
                agent.put("1.3.6.1.4.1.35265.1.9.14.1.1.1." + row, "10.0.0." + row);
                agent.put("1.3.6.1.4.1.35265.1.9.14.1.1.2." + row, "5" + row + "x");
            }
            TreeObj tau = add("TAU", "72sip", agent);
            Response response = run("GET_DIAL_PLANS", tau, new Function());
            Map<String, PropItem> rows = response.get(0);
            assertEquals("10.0.0.1", rows.get("1fxsDialPlanHost").getValue());
            assertEquals("52x", rows.get("2fxsDialPlanDigits").getValue());
            assertEquals(null, rows.get("3fxsDialPlanHost"));

            Command unknown = new Command("GET_DIAL_PLANS", tau.getFullObjType(), null, GuiClientSupport.sessionId());
            unknown.setFunction(new Function(Integer.MAX_VALUE));
            assertTrue(GuiClientSupport.send(unknown).hasError());
        }
    }

    /** TopGate RSTP rows are read as column.port.0; COMMIT_CHANGES keeps the configuration. */
    @Test
    void topGateRstpAndCommit() throws Exception {
        try (SnmpTestAgent agent = new SnmpTestAgent("127.18.0.2")) {
            agent.put("1.3.6.1.4.1.18.2.9.5.1.1.1.0", new Integer32(64));
            agent.put("1.3.6.1.4.1.18.2.9.5.1.1.2.0", new Integer32(128));
            agent.put("1.3.6.1.4.1.18.2.9.5.1.6.2.0", new Integer32(2));
            TreeObj topGate = add("TopGATE", "3xx", agent);
            List<?> rows = run("GET_rstpTable_config", topGate, new Function()).get(0);
            assertEquals(2, rows.size());

            assertTrue(!run("COMMIT_CHANGES", topGate, new Function()).hasError());
            assertTrue(wasSet(agent, "1.3.6.1.4.1.18.2.1.11.0"));
            assertTrue(run("COMMIT_CHANGE", topGate, new Function()).hasError());
        }
    }

    /** TopGate 6xx ADC statistics give a negative reading, e.g. a -48 V feed, as its float. */
    @Test
    void topGateAdcNegativeValue() throws Exception {
        try (SnmpTestAgent agent = new SnmpTestAgent("127.18.0.6")) {
            agent.put("1.3.6.1.4.1.42926.2.21.1.1.1.1", new Integer32(1));
            agent.put("1.3.6.1.4.1.42926.2.21.1.1.2.1", "Feed");
            agent.put("1.3.6.1.4.1.42926.2.21.1.1.3.1", new OctetString(new byte[]{0, 0, 0, (byte) 0xC2, 0x40, 0, 0}));
            agent.put("1.3.6.1.4.1.42926.2.21.1.1.4.1", "V");
            agent.put("1.3.6.1.4.1.42926.2.21.1.1.5.1", new Integer32(1));
            Response response = run("GET_TG6xx_ADC_statistics", add("TopGATE", "6xx", agent), new Function());
            assertFalse(response.hasError(), String.valueOf(response.getException()));
            List<TopGate6xxADCStatsTableInfo> rows = response.get(0);
            assertEquals("-48.0", rows.get(0).getValue());
        }
    }

    /**
     * MSAN chassis SYNC makes its slot objects; an FXS slot is synced and stored when its port table
     * answers; a PP4G3X firmware update against the slot reaches the agent and ends on the device's
     * confirm-needed trap with the confirmation.
     */
    @Test
    void msanSlotsAndSlotFirmware() throws Exception {
        MsanSlotObj pp4g3x;
        MsanSlotObj fxs;
        try (SnmpTestAgent agent = new SnmpTestAgent("127.18.0.3")) {
            agent.put("1.3.6.1.2.1.1.1.0", "MSAN 1.0");
            agent.put("1.3.6.1.4.1.35265.1.9.91.5.2.1.2.1", "PP4G3X");
            agent.put("1.3.6.1.4.1.35265.1.9.91.5.2.1.2.2", "FXS72");
            agent.put("1.3.6.1.4.1.35265.1.9.91.5.2.1.2.3", "");
            agent.put("1.3.6.1.4.1.35265.1.9.91.5.2.1.2.4", "FXS72");
            agent.put("1.3.6.1.4.1.35265.1.9.91.5.1.1.2.2.1", new Integer32(1));
            agent.put("1.3.6.1.4.1.35265.1.9.91.5.1.1.2.2.2", new Integer32(2));
            agent.put("1.3.6.1.4.1.35265.1.9.91.3.4.0", new Integer32(1));
            TreeObj added = add("MSAN", "MSAN", agent);
            Response sync = run("SYNC", added, new Function());
            assertTrue(!sync.hasError(), String.valueOf(sync.getErrorMsg()));
            TreeObj msan = TreeContainer.getInstance().getObjectById(added.getId());
            Map<String, String> types = new TreeMap<>();
            for (TreeObj slot : msan.getChildrens()) {
                types.put(slot.getName().substring(msan.getName().length()), slot.getType());
            }
            assertEquals(Map.of("/slot 1", "MSAN_PP4G3X_SLOT", "/slot 2", "MSAN_FXS_SIP_SLOT", "/slot 3",
                    "MSAN_EMPTY_SLOT", "/slot 4", "MSAN_FXS_SIP_SLOT"), types);
            pp4g3x = (MsanSlotObj) msan.getChildrens().stream()
                    .filter(s -> s.getType().equals("MSAN_PP4G3X_SLOT")).findFirst().orElse(null);
            assertNotNull(pp4g3x);
            // The PP4G3X control board syncs its version at the chassis address
            Response slotSync = run("SYNC", pp4g3x, new Function());
            assertTrue(!slotSync.hasError(), String.valueOf(slotSync.getErrorMsg()));
            assertEquals("MSAN 1.0", ((SnmpObj) slotSync.get(0)).getRealVersion().getComments());

            // An FXS slot is synced and stored once its port table answers; slot 4 has no port rows
            fxs = (MsanSlotObj) msan.getChildrens().stream().filter(s -> s.getName().endsWith("/slot 2")).findFirst().get();
            MsanSlotObj noPorts = (MsanSlotObj) msan.getChildrens().stream()
                    .filter(s -> s.getName().endsWith("/slot 4")).findFirst().get();
            int fxsId = fxs.getId();
            assertTrue(GeoObjectStorage.getInstance().getLostObjects().contains(fxsId));
            Response fxsSync = run("SYNC", fxs, new Function());
            assertTrue(!fxsSync.hasError() && ((SnmpObj) fxsSync.get(0)).isSync(), String.valueOf(fxsSync.getErrorMsg()));
            await(() -> {
                try {
                    return !GeoObjectStorage.getInstance().getLostObjects().contains(fxsId);
                } catch (Exception e) {
                    return false;
                }
            }, "FXS slot row stored");
            assertFalse(((SnmpObj) run("SYNC", noPorts, new Function()).get(0)).isSync());

            // A changed port entry is written at the item's OID index, where it is read
            PropItem portState = new PropItem("PortState", "", EmsConst.PropTypes.INT, null, "1.3.6.1.4.1.35265.1.9.91.5.1.1.2");
            portState.setOidIndex("2.1");
            portState.setValue("2");
            ContainerFunction portEntry = new ContainerFunction();
            portEntry.setContainer(new TreeMap<>(Map.of("PortState", portState)));
            Response portSet = run("SET_SLOT_PORT_ENTRY", fxs, portEntry);
            assertFalse(portSet.hasError(), String.valueOf(portSet.getErrorMsg()));
            assertEquals(new Integer32(2), agent.get("1.3.6.1.4.1.35265.1.9.91.5.1.1.2.2.1"));

            ContainerFunction update = new ContainerFunction();
            update.setMethodName("UPDATE_MAIN_FW");
            Map<String, PropItem> container = new TreeMap<>();
            container.put("BoardType", new PropItem("BoardType", "MSAN"));
            update.setContainer(container);
            assertTrue(run("SNMP_SET", pp4g3x, update).hasError(), "the chassis itself is not updated");

            container.put("BoardType", new PropItem("BoardType", "PP4G3X"));
            container.put("FileName", new PropItem("FileName", "pp4g3x.fw"));
            container.put("Server", new PropItem("Server", "127.0.0.1"));
            Response started = run("SNMP_SET", pp4g3x, update);
            assertTrue(!started.hasError(), String.valueOf(started.getErrorMsg()));
            await(() -> wasSet(agent, "1.3.6.1.4.1.35265.1.9.91.3.7.0"), "update started at the agent");
            agent.sendTrap(trapPort(), "1.3.6.1.4.1.35265.3.50.1.39");
            await(() -> wasSet(agent, "1.3.6.1.4.1.35265.1.9.91.3.3.0"), "firmware confirmed after the trap");
        }
        assertTrue(run("SYNC", pp4g3x, new Function()).hasError(), "a silent board fails its sync");
        assertTrue(run("SYNC", fxs, new Function()).hasError());
        assertFalse(fxs.isSync(), "a silent FXS slot is no longer synced");
    }

    /** A coldStart from an MES in the tree becomes an alert of that device; no handler serves MES commands. */
    @Test
    void mesColdStartAlert() throws Exception {
        try (SnmpTestAgent agent = new SnmpTestAgent("127.18.0.4")) {
            TreeObj mes = add("MES", "3124", agent);
            assertTrue(run("SYNC", mes, new Function()).hasError());
            agent.sendTrap(trapPort(), "1.3.6.1.6.3.1.1.5.1");
            await(() -> {
                try {
                    return EventDB.hasAlerts(mes.getId());
                } catch (Exception e) {
                    return false;
                }
            }, "coldStart alert on the MES");
        }
    }

    /** SBC saves to flash on its own OID. */
    @Test
    void sbcSaveToFlash() throws Exception {
        try (SnmpTestAgent agent = new SnmpTestAgent("127.18.0.5")) {
            TreeObj sbc = add("SBC", "SBC", agent);
            assertTrue(!run("SAVE_TO_FLASH", sbc, new Function()).hasError());
            assertTrue(wasSet(agent, "1.3.6.1.4.1.35265.1.49.29.0"));
            assertTrue(!wasSet(agent, "1.3.6.1.4.1.35265.1.29.29.0"));
        }
    }
}
