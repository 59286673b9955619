/*
 * Exercises PARAMS rows under a per-run owner: add, read, plain update, and conditional update and
 * delete. The checks also show that adding bumps the PARAMS change counter. The boolean flag on
 * updateParamsValue and deleteParamsValue decides whether a missing parameter is an error. With
 * false, the missing "size" is created. With true, touching the deleted "color" throws
 * CyberixException.
 */
package org.cyberix.ems.web.server.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Module and GUI parameters (PARAMS) through ParamsStorage, and the PARAMS change counter that
 * CheckSystemModulesAndMonitorsChanges polls.
 */
class ParamsStorageTest {

    @BeforeEach
    void db() {
        DbTestSupport.assumeDb();
    }

    @Test
    void paramIsAddedReplacedAndDeleted() throws Exception {
        // A unique owner keeps this test's rows apart from real module parameters and from other
        // runs.
        String owner = "test-module-" + System.nanoTime();
        try {
            int counter = ChangeCountersStorage.getCounterValue("PARAMS");
            ParamsStorage.addParamValue(owner, "color", "1");
            assertEquals("1", ParamsStorage.getParamValue(owner, "color"));
            // The counter is compared with its value from before the add, so any increase passes.
            assertTrue(ChangeCountersStorage.getCounterValue("PARAMS") > counter);

            ParamsStorage.simpleUpdateParam(owner, "color", "2");
            // With the flag false, a parameter that does not exist yet is created. The owner then
            // has two parameters, as checked below.
            ParamsStorage.updateParamsValue(owner, "size", "3", false);
            ParamsStorage.simpleUpdateParam(owner, "size", "4");
            assertEquals(2, ParamsStorage.getParams(owner).size());
            assertEquals("2", ParamsStorage.getParamValue(owner, "color"));
            assertEquals("4", ParamsStorage.getParamValue(owner, "size"));

            ParamsStorage.deleteParamsValue(owner, "color", true);
            assertNull(ParamsStorage.getParamValue(owner, "color"));
            // With the flag true, a missing parameter is an error, so a second delete of "color"
            // throws.
            assertThrows(CyberixException.class, () -> ParamsStorage.deleteParamsValue(owner, "color", true));
            assertThrows(CyberixException.class, () -> ParamsStorage.updateParamsValue(owner, "color", "5", true));
        } finally {
            // Removes every parameter of the owner, even when an assertion failed midway.
            ParamsStorage.deleteAllParam1(owner);
        }
    }
}
