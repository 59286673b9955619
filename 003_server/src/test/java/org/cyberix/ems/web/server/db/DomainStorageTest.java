/*
 * Checks the domain tree storage end to end. The test loads the root, adds a child domain with a
 * domain_type property, and confirms that the DOMAINS change counter rose, that the row hangs
 * under the root with the expected full name, and that its type reads back. It then deletes the
 * domain. A finally block removes any leftovers by name and id.
 */
package org.cyberix.ems.web.server.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;

import org.cyberix.ems.web.common.obj.DomainObj;
import org.cyberix.ems.web.server.LogWriter;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The domain tree (DOMAINS, DOMAIN_PARAMS) through DomainStorage, and the DOMAINS change counter
 * that the servers poll.
 */
class DomainStorageTest {

    @BeforeEach
    void db() {
        DbTestSupport.assumeDb();
    }

    @Test
    void domainIsAddedUnderTheRootAndDeleted() throws Exception {
        DomainObj root = DomainStorage.loadDomainTree(LogWriter.db, false);
        assertNotNull(root);
        assertEquals("root", root.getName());
        // The seeded root domain is expected to have type "both".
        assertEquals("both", DomainStorage.loadDomainType(root.getId()));

        // The nanoTime suffix keeps the name unique across runs, so rows left by an aborted run
        // cannot collide.
        String name = "test-domain-" + System.nanoTime();
        String fullName = root.getFullName() + DomainObj.SEPARATOR + name;
        Properties props = new Properties();
        props.setProperty("domain_type", "wireless");
        // The counter is read before the insert so the test can prove addDomain bumped it.
        int counter = ChangeCountersStorage.getCounterValue("DOMAINS");
        // Starts at -1 so the finally block can still run when addDomain throws before an id
        // exists.
        int id = -1;
        try {
            id = DomainStorage.addDomain(name, "test", root.getId(), fullName, props, LogWriter.db);
            assertTrue(id > 0);
            assertTrue(ChangeCountersStorage.getCounterValue("DOMAINS") > counter);
            DomainObj stored = DomainStorage.loadAll(LogWriter.db).get(id);
            assertEquals(root.getId(), stored.getParentId());
            assertEquals(fullName, stored.getFullName());
            // The domain_type property passed in props comes back through loadDomainType.
            assertEquals("wireless", DomainStorage.loadDomainType(id));

            DomainStorage.deleteDomain(fullName, id, LogWriter.db);
            assertFalse(DomainStorage.loadAll(LogWriter.db).containsKey(id));
        } finally {
            // Runs even after a successful deleteDomain. Deleting rows that are already gone only
            // affects zero rows.
            DbTestSupport.delete("DELETE FROM DOMAINS WHERE name = ?", name);
            DbTestSupport.delete("DELETE FROM DOMAIN_PARAMS WHERE domain_id = ?", id);
        }
    }
}
