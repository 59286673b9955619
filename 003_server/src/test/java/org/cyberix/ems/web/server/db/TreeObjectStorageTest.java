/*
 * Adds a NODE object with an IpAddress property to the object tree. The test checks the change
 * counter, the existence check and both property readers. It also shows that an object whose
 * address is already present is not inserted; instead the id of the existing object is reported. A
 * child with a different address is then added, and deleting the parent removes both objects and
 * their properties. The finally block repeats the delete so a failed assertion leaves nothing
 * behind.
 */
package org.cyberix.ems.web.server.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.cyberix.ems.web.common.CyberixPair;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.obj.CyberixObj;
import org.cyberix.ems.web.server.LogWriter;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The object tree (CYBERIX_MAIN_TREE, CYBERIX_OBJ_PROP) through TreeObjectStorage and
 * TreeDBUtils, and the CYBERIX_MAIN_TREE change counter that CheckTreeContainerDataChanges polls.
 */
class TreeObjectStorageTest {

    @BeforeEach
    void db() {
        DbTestSupport.assumeDb();
    }

    /**
     * Builds an unsaved NODE under the given parent whose only property is IpAddress, the value
     * the duplicate check compares.
     */
    private static CyberixObj object(String name, int parentId, String ip) {
        CyberixObj obj = new CyberixObj(name);
        obj.setType("NODE");
        obj.setParentId(parentId);
        obj.getProperties().put("IpAddress", new PropItem("IpAddress", ip));
        return obj;
    }

    /**
     * getParam2 holds the objects actually inserted; getParam1 holds the ids of existing objects
     * that matched by address.
     */
    private static Collection<CyberixObj> add(CyberixObj obj) throws Exception {
        CyberixPair<Collection<Integer>, Collection<CyberixObj>> r = TreeObjectStorage.getInstance().addCyberixObjects(List.of(obj), null);
        return r.getParam2();
    }

    @Test
    void objectsAreAddedWithPropertiesAndDeletedWithTheirChildren() throws Exception {
        long n = System.nanoTime();
        // Derives a per-run address from nanoTime. For example, n = 70000 gives 70000 / 256 % 256
        // = 17 and 70000 % 256 = 112, so 198.18.17.112.
        String ip = "198.18." + (n / 256 % 256) + "." + (n % 256);
        int counter = ChangeCountersStorage.getCounterValue("CYBERIX_MAIN_TREE");
        CyberixObj node = object("test-node-" + n, 1, ip);
        // Stays null until the insert succeeds, so finally skips the delete when nothing was
        // stored.
        Integer nodeId = null;
        try {
            assertEquals(1, add(node).size());
            // addCyberixObjects writes the generated id back into the object.
            nodeId = node.getId();
            assertTrue(nodeId > 0);
            assertTrue(ChangeCountersStorage.getCounterValue("CYBERIX_MAIN_TREE") > counter);
            assertTrue(TreeObjectStorage.isExistObjectById(nodeId));
            assertEquals(ip, TreeObjectStorage.loadParam(nodeId, "IpAddress"));
            assertEquals(ip, TreeObjectStorage.loadObjProperties(node).get("IpAddress").getValue());

            // An object with an address already in the tree is left out.
            CyberixPair<Collection<Integer>, Collection<CyberixObj>> again =
                    TreeObjectStorage.getInstance().addCyberixObjects(List.of(object("test-copy-" + n, 1, ip)), null);
            assertTrue(again.getParam2().isEmpty());
            // The skipped copy is reported through the id of the object that already holds the
            // address.
            assertEquals(List.of(nodeId), List.copyOf(again.getParam1()));

            // The child's address is moved to 198.19 so the duplicate check does not drop it.
            CyberixObj child = object("test-child-" + n, nodeId, ip.replace("198.18.", "198.19."));
            add(child);
            // The returned set holds every removed id, the parent and its descendants.
            Set<Integer> deleted = TreeDBUtils.deleteAllObjects(List.of(nodeId), null, LogWriter.db);
            assertEquals(Set.of(nodeId, child.getId()), deleted);
            assertFalse(TreeObjectStorage.isExistObjectById(child.getId()));
            // The child's properties go with it, so the lookup yields null.
            assertNull(TreeObjectStorage.loadParam(child.getId(), "IpAddress"));
        } finally {
            if (nodeId != null) {
                // Deleting again after the test body removed the objects just finds nothing left.
                TreeDBUtils.deleteAllObjects(List.of(nodeId), null, LogWriter.db);
            }
        }
    }
}
