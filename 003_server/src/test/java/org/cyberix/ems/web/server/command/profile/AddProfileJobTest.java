/*
 * Adds a cross-connect profile at index 3 on an LTP-8X device and checks which SNMP values reach
 * the agent. The container holds two items with base OIDs, and only Name is flagged as changed.
 * After the command, the agent must hold internet at the Name OID with .3 appended and nothing at
 * the Vlan OID with .3. That shows only flagged items are written and the profile index is the
 * appended suffix.
 */
package org.cyberix.ems.web.server.command.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.LinkedHashMap;
import java.util.Map;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.profiles.Profile;
import org.cyberix.ems.web.common.profiles.ProfileFunction;
import org.cyberix.ems.web.common.profiles.ProfileType;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.SnmpTestAgent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;

/**
 * ADD_PROFILE of an LTP-8X sent to the running server as the GUI sends it, goes through the profile actions of the LTP handler
 * (ServerProfileHandler), ProfileCommonCommander and ProfileHandler to the OLT's protocol
 * handler, which writes the changed parameters at the profile index on the OLT's SNMP agent.
 */
class AddProfileJobTest {

    /**
     * Column bases; the profile index is appended when a value is written.
     */
    private static final String NAME_OID = "1.3.6.1.4.1.35265.1.22.3.7.1.2";
    private static final String VLAN_OID = "1.3.6.1.4.1.35265.1.22.3.7.1.3";
    private static SnmpTestAgent agent;
    private static int ltpId;

    @BeforeAll
    static void setUp() throws Exception {
        agent = new SnmpTestAgent("127.0.40.3");
        GuiClientSupport.start();
        // The device type has two parts, LTP and 8X, and the command below uses the same pair.
        ltpId = GuiClientSupport.addDevice("ltp-profile", new FullNameObj("LTP", "8X"), agent.getHost(), agent);
    }

    @AfterAll
    static void tearDown() throws Exception {
        try {
            // The finally block stops the server and closes the agent even if the delete throws.
            GuiClientSupport.deleteDevices(ltpId);
        } finally {
            GuiClientSupport.stop();
            agent.close();
        }
    }

    @Test
    void changedParametersAreWrittenAtTheProfileIndex() throws Exception {
        Map<String, PropItem> container = new LinkedHashMap<>();
        PropItem name = new PropItem("Name", "", EmsConst.PropTypes.STR_255, "internet", NAME_OID);
        // This flag is the only difference between the two items, and the test expects only the
        // flagged one to be written.
        name.setIsChangedValue(true);
        container.put("Name", name);
        container.put("Vlan", new PropItem("Vlan", "", EmsConst.PropTypes.STR_255, "100", VLAN_OID));
        ProfileType type = new ProfileType("cross-connect");
        // The parameter file that describes the cross-connect profile type.
        type.setParamsFileName("conf/module/pon/gpon/profiles/cross-connect.xml");
        ProfileFunction function = new ProfileFunction();
        function.setObjId(ltpId);
        function.setProfileType(type);
        // The 3 is the index that the written OIDs must end with.
        function.setProfile(new Profile("internet", "", 3));
        function.setContainer(container);
        Command command = new Command("ADD_PROFILE", new FullNameObj("LTP", "8X"), null, GuiClientSupport.sessionId());
        command.setFunction(function);
        Response response = GuiClientSupport.send(command);

        assertFalse(response.hasError(), response.getErrorMsg());
        // OctetString equality compares content, so the agent must hold exactly internet at index
        // 3.
        assertEquals(new OctetString("internet"), agent.get(new OID(NAME_OID + ".3")));
        // Unchanged parameters are not written.
        assertEquals(null, agent.get(new OID(VLAN_OID + ".3")));
    }
}
