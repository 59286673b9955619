/*
 * Checks the account data that login reads. The seeded admin has the hash of "admin" as password,
 * is not blocked, has not expired and holds the superuser role, and deleteUser refuses to remove
 * it. A second test creates a role and a blocked user under it, then changes the password and the
 * blocked flag separately. It deletes the user and cleans both rows by name in finally. A third
 * test shows that a duplicate login is rejected with WrongDbException.
 */
package org.cyberix.ems.web.server.db.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.exception.WrongDbException;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.cyberix.ems.web.server.db.RoleStorage;
import org.cyberix.ems.web.server.db.TreeDBUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Users and roles as the login reads them: CYBERIX_USERS_TABLE through UserStorage, ROLES through
 * RoleStorage.
 */
class UserStorageTest {

    @BeforeEach
    void db() {
        DbTestSupport.assumeDb();
    }

    /** The seeded first-run account (login admin, password admin) of sql/07_seed.sql. */
    @Test
    void seededAdminCanLogIn() throws Exception {
        // Relies on the seeded account existing in every prepared database.
        User admin = UserStorage.getUser("admin");
        assertNotNull(admin);
        // Passwords are stored as makeHash of the plain text, so the hash of "admin" must match.
        assertEquals(TreeDBUtils.makeHash("admin"), admin.getPassword());
        assertFalse(admin.isBlocked());
        assertTrue(admin.getExpireDate().after(new Date()));
        // loadRoleById fills the given role object in place; the name is only checked after this
        // call.
        RoleStorage.loadRoleById(admin.getRole().getId(), admin.getRole());
        assertEquals(Role.SUPERUSER, admin.getRole().getName());
        assertTrue(admin.isSuperUser());
        // deleteUser reports false for admin, and the row is still there afterwards.
        assertFalse(UserStorage.deleteUser("admin"));
        assertNotNull(UserStorage.getUser("admin"));
    }

    @Test
    void userWithNewRoleIsStoredChangedAndDeleted() throws Exception {
        // One nanoTime suffix names both the role and the login, so cleanup can find them by name.
        String suffix = Long.toString(System.nanoTime());
        // With id 0, updateRole stores a new role and writes the generated id back, as the next
        // check shows.
        Role role = new Role(0, "test-role-" + suffix);
        role.setDescription("test");
        String login = "test-user-" + suffix;
        try {
            RoleStorage.updateRole(role, "test");
            assertTrue(role.getId() > 0);
            assertEquals("test", RoleStorage.loadRoleByName(role.getName()).getDescription());

            User user = new User(role);
            user.setName(login);
            user.setDescription("descr");
            user.setEmail("user@example.org");
            // Expires one day ahead: 86,400,000 ms is 24 h, so the account is valid during the
            // test.
            user.setExpireDate(new Date(System.currentTimeMillis() + 86_400_000L));
            user.setBlocked(true);
            // The hash is passed separately from the User, and the new id is returned rather than
            // set on the object.
            int id = UserStorage.addUser(user, TreeDBUtils.makeHash("pw1"));
            assertTrue(id > 0);

            User stored = UserStorage.getUser(login);
            assertEquals(id, stored.getId());
            assertEquals(role.getId(), stored.getRole().getId());
            assertEquals("user@example.org", stored.getEmail());
            assertTrue(stored.isBlocked());
            assertEquals(TreeDBUtils.makeHash("pw1"), stored.getPassword());
            // checkRoleAssigning lists the logins that use the role, here only the new user.
            assertEquals(java.util.List.of(login), RoleStorage.checkRoleAssigning(role));

            // The update calls below are given the id returned by addUser, because addUser did not
            // set it on the object.
            user.setId(id);
            UserStorage.updateUserPassword(user, TreeDBUtils.makeHash("pw2"));
            user.setBlocked(false);
            // Updating without the password keeps the pw2 hash, while the blocked flag is cleared.
            UserStorage.updateUserWOPassword(user);
            stored = UserStorage.getUser(login);
            assertEquals(TreeDBUtils.makeHash("pw2"), stored.getPassword());
            assertFalse(stored.isBlocked());

            assertTrue(UserStorage.deleteUser(login));
            assertNull(UserStorage.getUser(login));
        } finally {
            // Cleanup runs even after a failed assertion. Deleting rows that are already gone
            // affects zero rows.
            DbTestSupport.delete("DELETE FROM CYBERIX_USERS_TABLE WHERE uname = ?", login);
            DbTestSupport.delete("DELETE FROM ROLES WHERE name = ?", role.getName());
        }
    }

    /** A second account with a taken login is refused by the DB. */
    @Test
    void takenLoginIsRefused() {
        // Role 1 with the superuser name is enough for the insert. The password argument never
        // matters because the duplicate login "admin" is refused.
        User user = new User(new Role(1, Role.SUPERUSER));
        user.setName("admin");
        user.setExpireDate(new Date());
        assertThrows(WrongDbException.class, () -> UserStorage.addUser(user, "x"));
    }
}
