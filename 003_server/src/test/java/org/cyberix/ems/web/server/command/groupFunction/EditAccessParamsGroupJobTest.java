/*
 * Sends a group parameter change for two devices, waits for the single async process it starts,
 * and then reads each device's stored properties from the DB. The devices are added at two
 * distinct addresses without an SNMP agent, so only the stored value is checked. The group
 * function carries the device id list and one property item. The process status, with the task
 * message as failure text, decides success, and every device must then hold the new community
 * value.
 */
package org.cyberix.ems.web.server.command.groupFunction;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.module.system.function.GroupParamsFunction;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.TreeObjectStorage;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * SET_GROUP_ACCESS_PARAMS, sent to the running server as the GUI sends it, goes through the system handler to the group
 * commander, whose async process runs EDIT_ACCESS_PARAMS of each device's handler; every device
 * of the group then has the property stored in the DB.
 */
class EditAccessParamsGroupJobTest {

    /**
     * Filled by the test and read by tearDown; an entry stays 0 if adding that device fails.
     */
    private static final int[] IDS = new int[2];

    @BeforeAll
    static void setUp() throws Exception {
        GuiClientSupport.start();
    }

    @AfterAll
    static void tearDown() throws Exception {
        try {
            // The finally block stops the server even when the delete throws.
            GuiClientSupport.deleteDevices(IDS[0], IDS[1]);
        } finally {
            GuiClientSupport.stop();
        }
    }

    @Test
    void groupSetsParamOnEveryDevice() throws Exception {
        for (int i = 0; i < IDS.length; i++) {
            IDS[i] = GuiClientSupport.addDevice("wep-group-" + i, new FullNameObj("WEP"), "127.0.38." + (21 + i), null);
        }
        GroupParamsFunction function = new GroupParamsFunction();
        function.setDeviceList(Arrays.asList(IDS[0], IDS[1]));
        function.setParamList(Collections.singletonList(new PropItem("SNMP_READ_COMMUNITY", "group-public")));
        GuiClientSupport.sendOk("SET_GROUP_ACCESS_PARAMS", function);

        ProcessInfo info = null;
        // A 20 s limit polled every 100 ms. On timeout, info holds the last seen state and the
        // FINISHED assertion fails with the task message.
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            Collection<ProcessInfo> all = AsyncProcessManager.getInstance().getAllInfo(null);
            // Exactly one process is expected, so the first element is the group job.
            assertEquals(1, all.size());
            info = all.iterator().next();
            if (AsyncProcessManager.getInstance().isDone(info.getId())) {
                break;
            }
            Thread.sleep(100);
        }
        assertEquals(ProcessStatus.FINISHED, info.getProcessStatus(),
                AsyncProcessManager.getInstance().getTaskMsg(info.getId()));
        for (int id : IDS) {
            // Loads the properties through the tree object with this id and compares the value as
            // a string. A missing property makes stored null, and the test then throws instead of
            // failing an assertion.
            PropItem stored = TreeObjectStorage.loadObjProperties(TreeContainer.getInstance().getObjectById(id))
                    .get("SNMP_READ_COMMUNITY");
            assertEquals("group-public", String.valueOf(stored.getValue()), "device " + id);
        }
    }
}
