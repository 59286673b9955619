/*
 * Checks that commands sent through the shared GUI client reach the handler for their object type:
 * system, EMS server and a PLC8 board. The server and its logged-in session are started once for
 * the class and reused by every test. Each test proves the routing from the answer only its own
 * handler gives.
 */
package org.cyberix.ems.web.server.command.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.cyberix.ems.web.common.CPar;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.action.EmsServerAction;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Commands sent to the running server travel to the handler that conf/elements.xml names for their
 * object type (system, EMS server, PLC8 board). Login through the system handler: ServerStartTest.
 */
class ServerSystemHandlerTest {

    @BeforeAll
    static void setUp() throws Exception {
        GuiClientSupport.start();
    }

    @AfterAll
    static void tearDown() {
        GuiClientSupport.stop();
    }

    @Test
    void systemCommandIsServed() throws Exception {
        String version = CPar.SERVER_VERSION;
        // SERVER_VERSION is a mutable static read when the command is served. Setting a known
        // value makes the answer checkable, and the finally block restores the real value for
        // other tests.
        CPar.SERVER_VERSION = "test-version";
        try {
            Response response = GuiClientSupport.send(new Command("GET_SERVER_VERSION", EmsConst.SYSTEM_FULL_OBJECT_TYPE, null,
                    GuiClientSupport.sessionId()));
            assertEquals("test-version", response.get(0));
        } finally {
            CPar.SERVER_VERSION = version;
        }
    }

    @Test
    void emsServerCommandIsServed() throws Exception {
        Response response = GuiClientSupport.send(new Command(EmsServerAction.GET_STORAGE_LIST.name(),
                EmsConst.EMS_SERVER_OBJECT_TYPE, null, GuiClientSupport.sessionId()));
        // A non-empty storage list is enough to show that the EMS server handler ran.
        assertFalse(((List<?>) response.get(0)).isEmpty());
    }

    @Test
    void plc8CommandReachesItsCommander() throws Exception {
        // The VLAN commander of the board answers (it needs the function that names the shelf).
        Response response = GuiClientSupport.sendTo("GET_VLAN_LIST", "PLC8", null);
        // An error is the expected result here, because no function is sent.
        assertTrue(response.hasError());
        // Matching the exact message, and not just hasError, separates the commander's own refusal
        // from any other failure on the way.
        assertEquals("No function specified", response.getException().getMessage());
    }
}
