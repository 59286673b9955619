/*
 * Puts a NODE into the database and registers a device with the same id in TreeContainer. The test
 * then starts the store handler and publishes a property command with a new address. The handler
 * writes asynchronously, so the test polls the stored IpAddress for up to ten seconds before
 * asserting. The handler is stopped once after all tests, and the object is deleted in finally.
 */
package org.cyberix.ems.web.server.db.access;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.obj.CyberixObj;
import org.cyberix.ems.web.common.obj.UnsupportedObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.cyberix.ems.web.server.db.TreeDBUtils;
import org.cyberix.ems.web.server.db.TreeObjectStorage;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * A property change published to the store worker reaches CYBERIX_OBJ_PROP of a device that is
 * in the tree.
 */
class AccessObjStoreHandlerTest {

  @AfterAll
  static void stop() {
    // Stops the worker started by the test so its thread does not outlive the class.
    AccessObjStoreHandler.getInstance().stopHandler();
  }

  @Test
  void publishedPropertyIsStored() throws Exception {
    // The assumption runs inside the test because this class has no @BeforeEach.
    DbTestSupport.assumeDb();
    long n = System.nanoTime();
    String ip = "198.18." + (n / 256 % 256) + "." + (n % 256);
    CyberixObj node = new CyberixObj("test-access-" + n);
    node.setType("NODE");
    node.setParentId(1);
    node.getProperties().put("IpAddress", new PropItem("IpAddress", ip));
    // The object is stored first so the published command refers to a real tree row.
    TreeObjectStorage.getInstance().addCyberixObjects(List.of(node), null);
    int id = node.getId();
    try {
      UnsupportedObj device = new UnsupportedObj();
      device.setId(id);
      // The device is registered under the stored id before the handler starts, because only a
      // device in the tree gets its change stored.
      TreeContainer.getInstance().addObj(device);
      AccessObjStoreHandler.getInstance().startHandler();

      String newIp = ip.replace("198.18.", "198.19.");
      AccessObjStoreHandler.getInstance().publish(
          new AccessObjStoreCmd(id, AccessObjectType.PROPERTY, "test", new PropItem("IpAddress", newIp)));
      // Polls every 100 ms until the value appears or ten seconds pass. The assertion after the
      // loop reports the final value on timeout.
      long end = System.currentTimeMillis() + 10_000;
      while (!newIp.equals(TreeObjectStorage.loadParam(id, "IpAddress")) && System.currentTimeMillis() < end) {
        Thread.sleep(100);
      }
      assertEquals(newIp, TreeObjectStorage.loadParam(id, "IpAddress"));
    } finally {
      // Removes the node and its properties whether the wait succeeded or not.
      TreeDBUtils.deleteAllObjects(List.of(id), null, LogWriter.db);
    }
  }
}
