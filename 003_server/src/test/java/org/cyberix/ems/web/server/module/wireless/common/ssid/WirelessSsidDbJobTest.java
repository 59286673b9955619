/*
 * Adds an SSID with one parameter through WIRELESS_SSID_ADD, loads it back by the returned id with
 * WIRELESS_SSID_LOAD_PARAMS, and checks its name, domain and parameter. It then deletes the SSID
 * in a finally block, so a failed assertion leaves no row behind. Every call goes through the run
 * helper to the WIRELESS target.
 */
package org.cyberix.ems.web.server.module.wireless.common.ssid;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidFunction;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidItem;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidParamItem;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An SSID added with WIRELESS_SSID_ADD, sent to the running server as the GUI sends it, through the
 * wireless system handler and the SSID commander is stored in the wireless DB and read back with its parameters by
 * WIRELESS_SSID_LOAD_PARAMS; WIRELESS_SSID_DELETE removes it.
 */
class WirelessSsidDbJobTest {

    @BeforeAll
    static void setUp() throws Exception {
        GuiClientSupport.start();
    }

    @AfterAll
    static void tearDown() {
        GuiClientSupport.stop();
    }

    @Test
    void ssidIsStoredWithItsParameters() throws Exception {
        SsidItem item = new SsidItem();
        // System.nanoTime makes the name unique, so leftovers of earlier runs cannot clash with
        // this one.
        item.setName("job-test-ssid-" + System.nanoTime());
        item.setDomainName("root");
        Map<String, SsidParamItem> params = new HashMap<>();
        params.put("vlan_id", new SsidParamItem("vlan_id", "42"));
        item.setParams(params);
        SsidFunction add = new SsidFunction();
        add.setNewItem(item);
        Response added = run("WIRELESS_SSID_ADD", add);
        // The add answers the new id as its first value.
        int id = (Integer) added.get(0);

        try {
            SsidItem key = new SsidItem();
            // Only the id is set, because the load is keyed by it.
            key.setId(id);
            SsidFunction load = new SsidFunction();
            load.setOldItem(key);
            SsidItem loaded = (SsidItem) run("WIRELESS_SSID_LOAD_PARAMS", load).get(0);
            assertEquals(item.getName(), loaded.getName());
            assertEquals("root", loaded.getDomainName());
            assertEquals("42", loaded.getParams().get("vlan_id").getValue());
        } finally {
            SsidFunction delete = new SsidFunction();
            delete.setOldItem(item);
            run("WIRELESS_SSID_DELETE", delete);
        }
    }

    /**
     * Sends the action with its SsidFunction to the WIRELESS target and returns the response as it
     * comes.
     */
    private static Response run(String action, SsidFunction function) throws Exception {
        return GuiClientSupport.sendTo(action, "WIRELESS", function);
    }
}
