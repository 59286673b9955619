/*
 * Seeds three ONT rows for a fresh OLT id straight into the database with OntStorageInsert. It
 * then sends GET_NOT_ACTIVE_ONT_LIST to the running server with the GuiClientSupport session and
 * the LTE/8ST type name. Only one seeded row is both GEPON and not in state OK, so the response
 * must list exactly that ONT. The rows are deleted by OLT id in finally, whether the request
 * succeeds or not.
 */
package org.cyberix.ems.web.server.module.pon.gepon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.module.pon.common.OntFilterFunction;
import org.cyberix.ems.web.common.module.pon.common.OntInsertPack;
import org.cyberix.ems.web.common.module.pon.common.OntSimpleObj;
import org.cyberix.ems.web.common.module.pon.common.OntTypeStateFilter;
import org.cyberix.ems.web.common.module.pon.common.PonType;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.NtpObj;
import org.cyberix.ems.web.common.snmp.NtpStates;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.cyberix.ems.web.server.db.OntStorageInsert;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * GET_NOT_ACTIVE_ONT_LIST of an LTE OLT sent to the running server as the GUI sends it, goes through the GEPON handler and its
 * commander, and lists only the GEPON ONTs of that OLT that are not working (DB).
 */
class GePonInactiveOntJobTest {

    @BeforeAll
    static void setUp() throws Exception {
        GuiClientSupport.start();
    }

    @AfterAll
    static void tearDown() {
        GuiClientSupport.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    void inactiveGePonOntsOfTheOltAreListed() throws Exception {
        // Adds nanoTime modulo one million to 1_100_000_000 so runs get different ids; for
        // example, a nanoTime ending in 123456 gives 1_100_123_456. A negative nanoTime subtracts
        // instead, and both results stay well inside the int range.
        int oltId = 1_100_000_000 + (int) (System.nanoTime() % 1_000_000);
        try {
            // Three rows are stored: a GEPON row in AUTHINPROGRESS, the one expected in the
            // result; a GEPON row in OK, which is active and excluded; and a GPON row in
            // AUTHINPROGRESS, which is excluded for its PON type.
            OntStorageInsert.storeLinkupBatch(List.of(
                    pack(oltId, "NTE000000001", 3, NtpStates.AUTHINPROGRESS, PonType.GePON),
                    pack(oltId, "NTE000000002", 4, NtpStates.OK, PonType.GePON),
                    pack(oltId, "ELTX00000003", 5, NtpStates.AUTHINPROGRESS, PonType.GPON)), "test", LogWriter.db);

            OntFilterFunction function = new OntFilterFunction();
            function.setObjId(oltId);
            // Slot -1 and filter ALL are sent together with tree 1, and the single result must
            // report tree id 1.
            function.setTreeNumber(1);
            function.setSlotNumber(-1);
            function.setTypeStateFilter(OntTypeStateFilter.ALL);
            Command command = new Command("GET_NOT_ACTIVE_ONT_LIST", new FullNameObj("LTE", "8ST"), null, GuiClientSupport.sessionId());
            command.setFunction(function);
            Response response = GuiClientSupport.send(command);

            assertFalse(response.hasError(), response.getErrorMsg());
            List<OntSimpleObj> list = new ArrayList<>((Collection<OntSimpleObj>) response.get(0));
            assertEquals(1, list.size());
            assertEquals("NTE000000001", list.get(0).getPonMac());
            // The ONT id reported is the cfgId given to pack, here 3.
            assertEquals(3, list.get(0).getOntId());
            assertEquals(1, list.get(0).getTreeId());
        } finally {
            DbTestSupport.delete("DELETE FROM cyberix_ont.PON_ONT WHERE OLT_ID = ?", oltId);
        }
    }

    /**
     * Builds a LINK_UP insert pack for an OLT named "lte-1" from an NtpObj that carries the MAC,
     * the configuration id and the state; the PON type is passed as its enum name.
     */
    private static OntInsertPack pack(int oltId, String mac, int cfgId, NtpStates state, PonType type) {
        NtpObj ont = new NtpObj();
        ont.setPonMac(mac);
        ont.setCfgId(cfgId);
        ont.setState(state);
        return new OntInsertPack(oltId, "lte-1", 0, ont, type.name(), OntInsertPack.Type.LINK_UP);
    }
}
