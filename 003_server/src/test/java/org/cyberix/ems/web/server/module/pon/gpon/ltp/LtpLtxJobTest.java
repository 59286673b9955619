package org.cyberix.ems.web.server.module.pon.gpon.ltp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.command.GroupOntFunction;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.db.FieldCmd;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.module.pon.common.ponList.SfpDataAllInfo;
import org.cyberix.ems.web.common.module.pon.common.template.TemplateServiceFunction;
import org.cyberix.ems.web.common.module.pon.common.template.TemplateServiceInfo;
import org.cyberix.ems.web.common.module.pon.gpon.PonChannelFunction;
import org.cyberix.ems.web.common.module.pon.gpon.PonPortType;
import org.cyberix.ems.web.common.module.pon.gpon.PonPortTypeInfo;
import org.cyberix.ems.web.common.module.pon.gpon.function.PonPortTypeFunction;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.Ltp8xObj;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.SfpDataInfo;
import org.cyberix.ems.web.common.nodeOnt.NodeOntLiteInfo;
import org.cyberix.ems.web.common.obj.CyberixObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.profiles.Profile;
import org.cyberix.ems.web.common.profiles.ProfileContainerFunction;
import org.cyberix.ems.web.common.profiles.ProfileFunction;
import org.cyberix.ems.web.common.user.UserFunction;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.SnmpTestAgent;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.TreeDBUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * LTP-8X and LTX-8 jobs from the start: both OLTs (three ONTs each) added under a node of their
 * own and synced over the GUI socket against two SNMP agents; a third OLT has no agent.
 */
class LtpLtxJobTest {
    private static final String LTP = "1.3.6.1.4.1.35265.1.22";
    private static final String LTX = "1.3.6.1.4.1.35265.1.209";
    private static SnmpTestAgent ltpAgent;
    private static SnmpTestAgent ltxAgent;
    private static int nodeId;
    private static int ltpId;
    private static int ltxId;
    private static int deadId;

    @BeforeAll
    static void start() throws Exception {
        GuiClientSupport.start();
        ltpAgent = new SnmpTestAgent("127.12.1.1");
        ltxAgent = new SnmpTestAgent("127.12.1.2");
        fill(ltpAgent, "Version 3.20.2 build 1234", LTP + ".8.14.1.1", LTP + ".8.14.2.1", 1, "ELTX6201000");
        fill(ltxAgent, "Version 1.4.0 build 77", LTX + ".4.4.1.1", LTX + ".4.4.3.1", 0, "ELTX6301000");
        for (int ch = 1; ch <= 8; ch++) {
            ltpAgent.put(LTP + ".3.1.1.1.5." + ch, new Integer32(0)).put(LTP + ".8.9.1.1.2." + ch, "OptoVendor");
            ltxAgent.put(LTX + ".4.1.1.1.5." + (ch - 1), new Integer32(0)).put(LTP + ".8.9.1.1.2." + (ch - 1), "XVendor")
                    .put(LTX + ".4.1.1.1.4.1." + (ch - 1), new Integer32(0));
        }
        ltpAgent.put(LTP + ".9.1.1.2.1", "dba-default").put(LTP + ".9.1.1.7.1", "1").put(LTP + ".9.1.1.2.2", "dba-gold")
                .put(LTP + ".9.1.1.7.2", "2048");
        ltxAgent.put(LTX + ".4.6.2.1.2.1", "dba-gpon").put(LTX + ".4.6.2.1.3.1", new Integer32(0));
        ltxAgent.put(LTX + ".4.5.3.1.2.1", new Integer32(1)).put(LTX + ".4.5.3.1.4.1", new Integer32(1));

        nodeId = add(object("h2-node-" + System.nanoTime(), "NODE", null, null, 1)).get(0).getId();
        // The agents' ports and the short timeout of the silent OLT, given as access properties.
        List<TreeObj> olts = add(object("h2-ltp", "LTP", "8X", "127.12.1.1", nodeId, "Port", String.valueOf(ltpAgent.getPort())),
                object("h2-ltx", "LTX", "8", "127.12.1.2", nodeId, "Port", String.valueOf(ltxAgent.getPort())),
                object("h2-dead", "LTP", "8X", "127.12.1.9", nodeId, "Timeout", "500", "Retries", "0"));
        ltpId = olts.get(0).getId();
        ltxId = olts.get(1).getId();
        deadId = olts.get(2).getId();
        sync(ltpId, "LTP", "8X");
        sync(ltxId, "LTX", "8");
    }

    @AfterAll
    static void stop() throws Exception {
        try {
            TreeDBUtils.deleteAllObjects(List.of(ltpId, ltxId, deadId, nodeId), null, LogWriter.db);
            ltpAgent.close();
            ltxAgent.close();
        } finally {
            GuiClientSupport.stop();
        }
    }

    /** Firmware revision, three ONT configurations and states (serials prefix1..3) of one OLT. */
    private static void fill(SnmpTestAgent agent, String firmware, String config, String state, int firstChannel, String prefix) {
        agent.put("1.3.6.1.2.1.47.1.1.1.1.9.1", firmware);
        int[][] onts = {{firstChannel, 1}, {firstChannel, 2}, {firstChannel + 1, 1}};
        for (int i = 0; i < onts.length; i++) {
            String index = onts[i][0] + "." + onts[i][1];
            agent.put(config + ".2." + index, prefix + (i + 1)).put(config + ".3." + index, "ont-" + (i + 1))
                    .put(state + ".2." + index, prefix + (i + 1)).put(state + ".3." + index, new Integer32(7));
        }
        agent.put(LTP + ".8.10.1.1.2.1", "admin").put(LTP + ".8.10.1.1.4.1", new Integer32(15));
    }

    private static CyberixObj object(String name, String type, String subtype, String ip, int parent, String... props) {
        CyberixObj obj = new CyberixObj(name);
        obj.setType(type);
        obj.setSubtype(subtype);
        obj.setParentId(parent);
        if (ip != null) {
            obj.getProperties().put("IpAddress", new PropItem("IpAddress", ip));
        }
        for (int i = 0; i + 1 < props.length; i += 2) {
            obj.getProperties().put(props[i], new PropItem(props[i], props[i + 1]));
        }
        return obj;
    }

    private static List<TreeObj> add(CyberixObj... objects) throws Exception {
        Function function = new Function();
        function.setObject(new ArrayList<>(List.of(objects)));
        return new ArrayList<>((Collection<TreeObj>) GuiClientSupport.sendOk("ADD_CYBERIX_OBJECT", function).get(0));
    }

    private static Response send(String action, FullNameObj type, Function function) throws Exception {
        Command command = new Command(action, type, null, GuiClientSupport.sessionId());
        command.setFunction(function);
        return GuiClientSupport.send(command);
    }

    private static Response ok(String action, FullNameObj type, Function function) throws Exception {
        Response response = send(action, type, function);
        assertFalse(response.hasError(), action + ": " + response.getException());
        return response;
    }

    private static Ltp8xObj sync(int id, String type, String subtype) throws Exception {
        return ok("SYNC", new FullNameObj(type, subtype), new Function(id)).get(0);
    }

    private static SnmpFunction snmp(int id, String method, Map<String, PropItem> container) {
        SnmpFunction function = new SnmpFunction();
        function.setObjId(id);
        function.setMethodName(method);
        function.setContainer(container);
        return function;
    }

    private static boolean set(SnmpTestAgent agent, String oid, String value) {
        for (VariableBinding vb : agent.sets()) {
            if (vb.getOid().equals(new OID(oid)) && vb.getVariable().toString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** SYNC stores version, sync state, ONT lists and profiles; GET_USER_PARAMS and ADD_ONT_CONFIG read them. */
    @Test
    void syncStoresWhatTheOltJobsReadBack() throws Exception {
        Ltp8xObj ltp = sync(ltpId, "LTP", "8X");
        Ltp8xObj ltx = sync(ltxId, "LTX", "8");
        assertTrue(ltp.isSyncStatus() && ltx.isSyncStatus() && ltp.isSyncProfile() && ltx.isSyncProfile());
        assertEquals("3.20.2", ltp.getRealVersion().toShortString());
        assertEquals("1.4.0", ltx.getRealVersion().toShortString());
        assertEquals(3, ltp.getGlobalNteConfigList().size());
        assertEquals(3, ltx.getGlobalNteStateList().size());
        assertEquals(1, ltp.getOntFromStateListByMAC("ELTX62010003").getStateTreeId());
        assertEquals(2, ltp.getProfileType("DBA").getProfiles().size());

        UserFunction user = new UserFunction();
        user.setObjId(ltxId);
        user.setUserName("admin");
        Collection<PropItem> params = ok("GET_USER_PARAMS", new FullNameObj("LTX", "8"), user).get(0);
        assertTrue(params.stream().anyMatch(p -> "Priority".equals(p.getName()) && "15".equals(p.getValue())));

        assertFalse(send("ADD_ONT_CONFIG", new FullNameObj("LTP", "8X"), ont(ltpId, "ELTX620100A1", 3, 5)).hasError());
        assertEquals("ELTX620100A1", ltpAgent.get(LTP + ".8.14.1.1.2.4.5").toString());
        assertFalse(send("ADD_ONT_CONFIG", new FullNameObj("LTX", "8"), ont(ltxId, "ELTX630100A1", 3, 4)).hasError());
        assertEquals("ELTX630100A1", ltxAgent.get(LTX + ".4.4.1.1.2.3.4").toString());
        // ONT id 1 of the first channel is held by another ONT
        assertTrue(send("ADD_ONT_CONFIG", new FullNameObj("LTP", "8X"), ont(ltpId, "ELTX620100B2", 0, 1)).hasError());

        assertTrue(send("SYNC", new FullNameObj("LTP", "8X"), new Function(deadId)).hasError());
        assertFalse(((Ltp8xObj) TreeContainer.getInstance().getSnmpObjectById(deadId)).isSyncStatus());
    }

    private static OntFunction ont(int id, String serial, int channel, int ontId) {
        OntFunction function = new OntFunction();
        function.setObjId(id);
        function.setSlotNumber(-1);
        function.setSerialNumber(serial);
        Map<String, PropItem> container = new HashMap<>();
        container.put("Channel", new PropItem("Channel", channel));
        container.put("Id", new PropItem("Id", ontId));
        function.setContainer(container);
        return function;
    }

    /** The LTX PON-port editor's SET_PON_PORT_TYPE reaches the agent; the LTX SFP table reads it back. */
    @Test
    void ltxPonPortTypeIsSetAndReadInTheSfpTable() throws Exception {
        FullNameObj ltx = new FullNameObj("LTX", "8");
        CyberixObj obj = new CyberixObj("h2-ltx");
        obj.setId(ltxId);
        PonPortTypeFunction function = new PonPortTypeFunction(obj, null, null, new PonPortTypeInfo(2, PonPortType.GPON),
                new PonPortTypeInfo(2, PonPortType.XGSPON));
        function.setMethodName("SET_PON_PORT_TYPE");
        ok("SET_PON_PORT_TYPE", ltx, function);
        List<SfpDataInfo> table = ok("SNMP_GET_OBJ", ltx, snmp(ltxId, "GET_SFP_DATA_TABLE_LTX", null)).get(0);
        assertEquals(PonPortType.XGSPON, table.get(2).getPONPORTTYPE());
        assertEquals(PonPortType.GPON, table.get(3).getPONPORTTYPE());
        assertEquals("XVendor", table.get(0).getSFPVENDOR());
        assertTrue(send("SET_PON_PORT_TYPE", ltx, new PonPortTypeFunction(obj, null, null, null, null)).hasError());
    }

    /** ADD_TEMPLATE_SERVICE writes the template, so GET_TEMPLATE_SERVICES lists the new service. */
    @Test
    void addedTemplateServiceIsListed() throws Exception {
        TemplateServiceFunction add = new TemplateServiceFunction();
        add.setObjId(ltxId);
        add.setTemplateId(1);
        TemplateServiceInfo service = new TemplateServiceInfo();
        service.setServiceId(5);
        service.setEnabled(true);
        add.setNewItem(service);
        ok("ADD_TEMPLATE_SERVICE", new FullNameObj("LTX", "8"), add);
        Function get = new Function(ltxId);
        get.setObject(1);
        Collection<TemplateServiceInfo> services = ok("GET_TEMPLATE_SERVICES", new FullNameObj("LTX", "8"), get).get(0);
        assertEquals(2, services.size());
        assertTrue(services.stream().anyMatch(s -> s.getServiceId() == 5));
    }

    /** SET_LOGGING_CONFIG takes the untyped items that GET_LOGGING_CONFIG gives. */
    @Test
    void loggingConfigOfUntypedItemsIsWritten() throws Exception {
        FullNameObj ltp = new FullNameObj("LTP", "8X");
        Map<String, PropItem> config = ok("GET_LOGGING_CONFIG", ltp, snmp(ltpId, null, null)).get(0);
        config.get("SyslogServer").setValue("10.9.9.9");
        config.get("LogLevel").setValue("7");
        ok("SET_LOGGING_CONFIG", ltp, snmp(ltpId, null, config));
        Map<String, PropItem> read = ok("GET_LOGGING_CONFIG", ltp, snmp(ltpId, null, null)).get(0);
        assertEquals("10.9.9.9", read.get("SyslogServer").getValue());
        assertEquals("7", read.get("LogLevel").getValue());
    }

    /** Profiles: parameters read and compared with the reference file, written back from it, deleted. */
    @Test
    void profilesAreReadComparedSetAndDeleted() throws Exception {
        FullNameObj ltp = new FullNameObj("LTP", "8X");
        ProfileFunction profile = new ProfileFunction();
        profile.setObjId(ltpId);
        profile.setProfileType(sync(ltpId, "LTP", "8X").getProfileType("DBA"));
        profile.setProfile(new Profile("dba-gold", "", 2));
        Collection<PropItem> params = ok("GET_PROFILE_PARAMS", ltp, profile).get(0);
        assertTrue(params.stream().anyMatch(p -> "MaxBandwidth".equals(p.getName()) && "2048".equals(p.getValue())));

        ProfileFunction xml = new ProfileFunction();
        xml.setObjId(ltpId);
        xml.setObject("conf/module/pon/common/profileOlt/AllProfiles_LTP8X_3.20.2.xml");
        assertEquals("DIFFERENT", ok("COMPARE_PROFILES_WITH_XML", ltp, xml).get(0).toString());
        assertEquals("MODIFIED", ok("SET_PROFILES_FROM_XML", ltp, xml).get(0).toString());
        assertEquals("1024000", ltpAgent.get(LTP + ".9.1.1.7.1").toString());

        ok("DELETE_PROFILE", ltp, profile);
        assertTrue(set(ltpAgent, LTP + ".9.1.1.10.2", "6"));
        profile.setProfile(null);
        assertTrue(send("DELETE_PROFILE", ltp, profile).hasError());

        ProfileContainerFunction template = new ProfileContainerFunction();
        template.setFullNameObj(new FullNameObj("LTX", "8"));
        template.setProfileType("DBA");
        Collection<PropItem> ltxParams = GuiClientSupport.sendOk("GET_PROFILE_PARAMS_TEMPLATE", template).get(0);
        assertTrue(ltxParams.stream().anyMatch(p -> "PonType".equals(p.getName())));
    }

    /**
     * ONT id renumbering, PON channel and group ONT reconfigure write the model's OIDs: the LTP-8X
     * numbers its channels from 1, the LTX from 0 under its own tree.
     */
    @Test
    void ontRenumberingAndReconfigureReachTheModelsOids() throws Exception {
        ok("GPON_ONT_AUTOID", new FullNameObj("LTP", "8X"), new Function(ltpId));
        ok("GPON_ONT_AUTOID", new FullNameObj("LTX", "8"), new Function(ltxId));
        assertTrue(send("GPON_ONT_AUTOID", new FullNameObj("LTP", "8X"), new Function(999999)).hasError());
        PonChannelFunction channel = new PonChannelFunction();
        channel.setObjId(ltxId);
        channel.setSlotNumber(-1);
        channel.setChannelIndex(2);
        ok("RECONFIGURE_PON_CHANNEL", new FullNameObj("LTX", "8"), channel);
        assertTrue(set(ltxAgent, LTX + ".4.1.2.1.2", "1"));
        GroupOntFunction group = new GroupOntFunction();
        group.setObjId(nodeId);
        NodeOntLiteInfo info = new NodeOntLiteInfo();
        info.setTreeObjId(ltxId);
        info.setPonMac("ELTX63010001");
        info.setSlotInt(-1);
        info.setOnt(((Ltp8xObj) TreeContainer.getInstance().getSnmpObjectById(ltxId)).getOntFromCfgListByMAC("ELTX63010001"));
        group.setDataObject(new ArrayList<>(List.of(info)));
        GuiClientSupport.sendOk("RECONFIGURE_GROUP_ONT", group);
        String ltpOid = LTP + ".3.5.2.3.1.1.1";
        String ltxOid = LTX + ".4.4.4.2.1.0.1";
        for (int i = 0; i < 50 && !(set(ltpAgent, ltpOid, "0") && set(ltxAgent, ltxOid, "0")
                && ltxAgent.sets().stream().anyMatch(vb -> vb.getOid().startsWith(new OID(LTX + ".4.4.4.1")))); i++) {
            Thread.sleep(200);
        }
        assertTrue(set(ltpAgent, ltpOid, "0") && set(ltpAgent, LTP + ".3.5.2.3.1.1.2", "1"));
        assertTrue(set(ltxAgent, ltxOid, "0") && set(ltxAgent, LTX + ".4.4.4.2.1.0.2", "1"));
        assertTrue(ltxAgent.sets().stream().anyMatch(vb -> vb.getOid().startsWith(new OID(LTX + ".4.4.4.1"))));
        assertFalse(ltxAgent.sets().stream().anyMatch(vb -> vb.getOid().startsWith(new OID(LTP + ".3.5"))));
    }

    /** Group ONT delete and the PON list of the node reach both OLTs; the node sync stores ONT statistics. */
    @Test
    void groupOntPonListAndOntStatistics() throws Exception {
        GroupOntFunction group = new GroupOntFunction();
        group.setObjId(nodeId);
        List<NodeOntLiteInfo> onts = new ArrayList<>();
        for (Object[] o : new Object[][]{{ltpId, "ELTX62010003"}, {ltxId, "ELTX63010003"}}) {
            NodeOntLiteInfo info = new NodeOntLiteInfo();
            info.setTreeObjId((Integer) o[0]);
            info.setPonMac((String) o[1]);
            info.setSlotInt(-1);
            info.setOnt(((Ltp8xObj) TreeContainer.getInstance().getSnmpObjectById((Integer) o[0])).getOntFromCfgListByMAC((String) o[1]));
            onts.add(info);
        }
        group.setDataObject(onts);
        group.setContainer(new TreeMap<>());
        GuiClientSupport.sendOk("DELETE_GROUP_ONT", group);
        for (int i = 0; i < 50 && !(set(ltpAgent, LTP + ".8.14.1.1.10.2.1", "6") && set(ltxAgent, LTX + ".4.4.1.1.10.1.1", "6")); i++) {
            Thread.sleep(200);
        }
        assertTrue(set(ltpAgent, LTP + ".8.14.1.1.10.2.1", "6"));
        assertTrue(set(ltxAgent, LTX + ".4.4.1.1.10.1.1", "6"));

        FieldFilterFunction list = new FieldFilterFunction();
        list.setObjId(nodeId);
        List<SfpDataAllInfo> channels = GuiClientSupport.sendOk("GET_PON_LIST_ALL", list).get(0);
        assertTrue(channels.stream().anyMatch(c -> c.getTreeObjId() == ltxId && c.getID() == 0 && "XVendor".equals(c.getSFPVENDOR())));
        assertTrue(channels.stream().anyMatch(c -> c.getTreeObjId() == ltpId && c.getID() == 0 && "OptoVendor".equals(c.getSFPVENDOR())));

        ok("SYNC", new FullNameObj("NODE"), new Function(nodeId));
        FieldFilterManager filter = new FieldFilterManager();
        filter.addFilter(new FieldFilter("ID_PON", FieldCmd.EQ, ltxId));
        filter.addFilter(new FieldFilter("ID_STAT_TYPE", FieldCmd.EQ, 2));
        Integer rows = 0;
        for (int i = 0; i < 50 && rows == 0; i++) {
            Thread.sleep(200);
            Command size = new Command("GET_ONT_STAT_TREE_DETAIL_SIZE", new FullNameObj("LTX", "8"), null, GuiClientSupport.sessionId());
            size.setFunction(new Function(ltxId));
            size.addParam(filter);
            rows = GuiClientSupport.send(size).get(0);
        }
        assertNotNull(rows);
        assertTrue(rows > 0);
    }

    /** LTP_AUTO_UPDATE_FIRMWARE on the LTX-8 whose traps come before its answers: each step still ends on its trap. */
    @Test
    void firmwareUpdateGoesOnWhenTheTrapComesBeforeTheAnswer() throws Exception {
        ltxAgent.put(LTX + ".1.5.1.1.3.1", new Integer32(1)).put(LTX + ".1.5.1.1.4.1", new Integer32(1))
                .put(LTX + ".1.5.1.1.3.2", new Integer32(2)).put(LTX + ".1.5.1.1.4.2", new Integer32(2));
        ltxAgent.beforeSetAnswer(() -> {
            try {
                ltxAgent.sendTrap(Integer.getInteger("snmp.trap.port"), LTX + ".1000.1.10.1.2");
                Thread.sleep(700);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        try {
            Map<String, PropItem> container = new HashMap<>();
            container.put("omsAddress", new PropItem("omsAddress", "10.0.0.1"));
            container.put("omsFilename", new PropItem("omsFilename", "ltx.fw"));
            SnmpFunction function = snmp(ltxId, null, container);
            function.setSnmpParams(ltxAgent.params());
            ok("LTP_AUTO_UPDATE_FIRMWARE", new FullNameObj("LTX", "8"), function);
            ProcessInfo info = null;
            for (int i = 0; i < 100 && (info == null || !AsyncProcessManager.getInstance().isDone(info.getId())); i++) {
                Thread.sleep(200);
                info = AsyncProcessManager.getInstance().getAllInfo(null).stream()
                        .filter(p -> p.getProcessName().contains(" LTP h2-ltx ")).findFirst().orElse(null);
            }
            assertEquals(ProcessStatus.FINISHED, info.getProcessStatus(),
                    AsyncProcessManager.getInstance().getTaskMsg(info.getId()));
        } finally {
            ltxAgent.beforeSetAnswer(null);
        }
    }
}
