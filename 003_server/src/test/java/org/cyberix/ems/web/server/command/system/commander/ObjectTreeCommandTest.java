package org.cyberix.ems.web.server.command.system.commander;

import static org.cyberix.ems.web.server.GuiClientSupport.sendOk;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.obj.admin.TreeGenerateObj;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.TreeDBUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 10: devices generated into a tree node (TREE_GENERATOR) are stored, put in the tree and
 * found by their IP address (GET_NAME_OBJECT_BY_IP).
 */
class ObjectTreeCommandTest {
  private static final String FIRST_IP = "127.0.35.1";
  private static final String SECOND_IP = "127.0.35.2";

  @BeforeAll
  static void start() throws Exception {
    GuiClientSupport.start();
  }

  @AfterAll
  static void stop() throws Exception {
    try {
      List<Integer> ids = new ArrayList<>();
      for (String ip : new String[]{FIRST_IP, SECOND_IP}) {
        TreeObj obj = TreeContainer.getInstance().getSnmpObjectByIpAddr(ip);
        if (obj != null) {
          ids.add(obj.getId());
        }
      }
      if (!ids.isEmpty()) {
        TreeDBUtils.deleteAllObjects(ids, null, LogWriter.db);
      }
    } finally {
      GuiClientSupport.stop();
    }
  }

  private static String nameByIp(String ip, int ownId) throws Exception {
    Function function = new Function(ownId);
    function.setDescription(ip);
    return sendOk("GET_NAME_OBJECT_BY_IP", function).get(0);
  }

  @Test
  void generatedDevicesAreInTheTreeByIp() throws Exception {
    TreeGenerateObj generate = new TreeGenerateObj();
    generate.setNodeId(1);
    generate.setType(new FullNameObj("LTP"));
    generate.setIpAddress(FIRST_IP);
    generate.setSizeDevice(2);
    Function function = new Function();
    function.setObject(generate);
    sendOk("TREE_GENERATOR", function);

    assertEquals("LTP_" + SECOND_IP, nameByIp(SECOND_IP, 0));
    TreeObj first = TreeContainer.getInstance().getSnmpObjectByIpAddr(FIRST_IP);
    assertEquals(1, first.getParentId());
    // The device that owns the address is not reported as a clash with itself.
    assertNull(nameByIp(FIRST_IP, first.getId()));
  }
}
