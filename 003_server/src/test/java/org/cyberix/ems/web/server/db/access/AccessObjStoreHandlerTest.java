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
 * in the tree; of the changes of one pick, each is stored.
 */
class AccessObjStoreHandlerTest {

  @AfterAll
  static void stop() {
    AccessObjStoreHandler.getInstance().stopHandler();
  }

  /** A node with the address and an empty MAC, stored and put in the tree. */
  private static int addNode(String ip) throws Exception {
    DbTestSupport.assumeDb();
    CyberixObj node = new CyberixObj("test-access-" + System.nanoTime());
    node.setType("NODE");
    node.setParentId(1);
    node.getProperties().put("IpAddress", new PropItem("IpAddress", ip));
    node.getProperties().put("MacAddress", new PropItem("MacAddress", ""));
    TreeObjectStorage.getInstance().addCyberixObjects(List.of(node), null);
    UnsupportedObj device = new UnsupportedObj();
    device.setId(node.getId());
    TreeContainer.getInstance().addObj(device);
    return node.getId();
  }

  @Test
  void publishedPropertyIsStored() throws Exception {
    long n = System.nanoTime();
    String ip = "198.18." + (n / 256 % 256) + "." + (n % 256);
    int id = addNode(ip);
    try {
      AccessObjStoreHandler.getInstance().startHandler();

      String newIp = ip.replace("198.18.", "198.19.");
      AccessObjStoreHandler.getInstance().publish(
          new AccessObjStoreCmd(id, AccessObjectType.PROPERTY, "test", new PropItem("IpAddress", newIp)));
      long end = System.currentTimeMillis() + 10_000;
      while (!newIp.equals(TreeObjectStorage.loadParam(id, "IpAddress")) && System.currentTimeMillis() < end) {
        Thread.sleep(100);
      }
      assertEquals(newIp, TreeObjectStorage.loadParam(id, "IpAddress"));
    } finally {
      TreeDBUtils.deleteAllObjects(List.of(id), null, LogWriter.db);
    }
  }

  @Test
  void everyPropertyOfOnePickIsStoredAndTheLastValueWins() throws Exception {
    int id = addNode("198.18.0." + (System.nanoTime() % 256));
    try {
      AccessObjectStorage.getInstance().applyCommands(List.of(
          new AccessObjStoreCmd(id, AccessObjectType.PROPERTY, "test", new PropItem("IpAddress", "198.19.0.1")),
          new AccessObjStoreCmd(id, AccessObjectType.PROPERTY, "test", new PropItem("MacAddress", "02:00:00:00:00:01")),
          new AccessObjStoreCmd(id, AccessObjectType.PROPERTY, "test", new PropItem("IpAddress", "198.19.0.2"))));
      assertEquals("198.19.0.2", TreeObjectStorage.loadParam(id, "IpAddress"));
      assertEquals("02:00:00:00:00:01", TreeObjectStorage.loadParam(id, "MacAddress"));
    } finally {
      TreeDBUtils.deleteAllObjects(List.of(id), null, LogWriter.db);
    }
  }
}
