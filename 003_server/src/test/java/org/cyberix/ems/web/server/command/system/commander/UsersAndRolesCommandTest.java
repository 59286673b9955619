/*
 * Drives role and user administration through GUI commands and checks the results in storage and
 * in the in-memory users container. The first test saves a role and looks it up by name in the
 * role list to learn its id. It then adds a user under that role directly to the container, edits
 * the user's description and password over the socket, and deletes the user. The second test binds
 * a role to the domain "root" and gives it a user. It then checks that the domain's dependency
 * preview names both, and that deleting those dependencies removes both. Every row uses a fixed
 * name and is deleted after all tests.
 */
package org.cyberix.ems.web.server.command.system.commander;

import static org.cyberix.ems.web.server.GuiClientSupport.sendOk;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.command.DomainFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.command.RoleFunction;
import org.cyberix.ems.web.common.obj.DomainObj;
import org.cyberix.ems.web.common.user.EditUserFunction;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.data.UsersContainer;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.cyberix.ems.web.server.db.RoleStorage;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Roles and users edited over the GUI socket (SAVE_ROLE, GET_ROLE_LIST, SAVE_USER,
 * GET_USER, DELETE_USER of the system handler) and the roles bound to a domain that is deleted
 * (IS_DOMAIN_USED_IN_ROLE, DELETE_DOMAIN_DEPENDENCIES_IN_ROLE).
 */
class UsersAndRolesCommandTest {
  private static final String ROLE = "junit-role-9";
  private static final String USER = "junit-user-9";
  private static final String DOMAIN_ROLE = "junit-domain-role-9";
  private static final String DOMAIN_USER = "junit-domain-user-9";

  @BeforeAll
  static void start() throws Exception {
    GuiClientSupport.start();
  }

  @AfterAll
  static void stop() throws Exception {
    try {
      // Users are removed before roles because each user was created holding one of these roles.
      // Both deletes run even after a failed test, so a rerun does not meet leftover names.
      DbTestSupport.delete("DELETE FROM CYBERIX_USERS_TABLE WHERE uname IN (?, ?)", USER, DOMAIN_USER);
      DbTestSupport.delete("DELETE FROM ROLES WHERE name IN (?, ?)", ROLE, DOMAIN_ROLE);
    } finally {
      GuiClientSupport.stop();
    }
  }

  @Test
  void roleIsSavedAndUserEditedAndDeleted() throws Exception {
    Role role = new Role();
    role.setName(ROLE);
    role.setDescription("junit");
    RoleFunction roleFunction = new RoleFunction();
    roleFunction.setRole(role);
    sendOk("SAVE_ROLE", roleFunction);
    Collection<Role> roles = sendOk("GET_ROLE_LIST", null).get(0);
    // The role is found by name because its id is only known once the server has stored it.
    // orElseThrow fails the test if SAVE_ROLE stored nothing.
    Role saved = roles.stream().filter(r -> ROLE.equals(r.getName())).findFirst().orElseThrow();

    // The user to edit exists as a signed-on (SSO) user is added.
    User user = new User(saved);
    user.setName(USER);
    user.setPassword("first");
    // The expiry date is one day (86,400,000 ms) in the future, so the account is valid throughout
    // the test.
    user.setExpireDate(new Date(System.currentTimeMillis() + 86_400_000L));
    assertTrue(UsersContainer.getInstance().addUser(user));

    // The edit command carries both the old and the new user. Cloning keeps name and role
    // identical, so only description and password differ.
    User edited = user.clone();
    edited.setDescription("edited");
    edited.setPassword("second");
    EditUserFunction edit = new EditUserFunction();
    edit.setOldUser(user);
    edit.setNewUser(edited);
    // The flag asks for the password to be saved as well; checkPassword below proves that "second"
    // replaced "first".
    edit.setSavePasswordFlag(true);
    sendOk("SAVE_USER", edit);
    Function get = new Function();
    get.setObject(USER);
    User read = sendOk("GET_USER", get).get(0);
    assertEquals("edited", read.getDescription());
    assertEquals(saved.getId(), read.getRole().getId());
    assertTrue(UsersContainer.getInstance().checkPassword(USER, "second"));

    Function delete = new Function();
    delete.setObject(edited);
    sendOk("DELETE_USER", delete);
    // After deletion GET_USER still succeeds, but its first result is null.
    assertNull(sendOk("GET_USER", get).get(0));
  }

  @Test
  void roleLeftWithoutDomainsIsReportedAndDeleted() throws Exception {
    Role role = new Role();
    role.setName(DOMAIN_ROLE);
    // Binding the role to the single domain "root" is what makes the role, and the user holding
    // it, dependents of that domain.
    role.setDomains(List.of(new DomainObj("root")));
    RoleFunction roleFunction = new RoleFunction();
    roleFunction.setRole(role);
    sendOk("SAVE_ROLE", roleFunction);
    User user = new User(RoleStorage.loadRoleByName(DOMAIN_ROLE));
    user.setName(DOMAIN_USER);
    user.setPassword("pw");
    user.setExpireDate(new Date(System.currentTimeMillis() + 86_400_000L));
    assertTrue(UsersContainer.getInstance().addUser(user));

    DomainFunction domain = new DomainFunction();
    domain.setFullName("root");
    List<String> preview = sendOk("IS_DOMAIN_USED_IN_ROLE", domain).get(0);
    // The preview lists the user before its role, each as a quoted label, and this exact order is
    // asserted.
    assertEquals(List.of("EMS user '" + DOMAIN_USER + "'", "EMS Role '" + DOMAIN_ROLE + "'"), preview);
    // Deleting the dependencies removes the role and also the user that held it, as the two checks
    // below show.
    sendOk("DELETE_DOMAIN_DEPENDENCIES_IN_ROLE", domain);
    Collection<Role> roles = sendOk("GET_ROLE_LIST", null).get(0);
    assertFalse(roles.stream().anyMatch(r -> DOMAIN_ROLE.equals(r.getName())));
    Function get = new Function();
    get.setObject(DOMAIN_USER);
    assertNull(sendOk("GET_USER", get).get(0));
  }
}
