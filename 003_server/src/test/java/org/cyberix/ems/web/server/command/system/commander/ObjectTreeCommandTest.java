/*
 * Covers tree generation and role-restricted tree views. One test generates two LTP devices from a
 * start address under node 1 and looks them up by IP. The other test adds two devices, a role
 * listing one of them and a user with that role, then logs that user in and reads the full tree
 * with the new session. @AfterAll removes the user and role by name and deletes any devices still
 * at the four test addresses, found through the in-memory tree, so cleanup works even when a test
 * failed halfway.
 */
package org.cyberix.ems.web.server.command.system.commander;

import static org.cyberix.ems.web.server.GuiClientSupport.sendOk;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.cyberix.ems.web.common.AuthObj;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.UserInterface;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.command.RoleFunction;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.obj.admin.TreeGenerateObj;
import org.cyberix.ems.web.common.user.AuthFunction;
import org.cyberix.ems.web.common.user.EditUserFunction;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.cyberix.ems.web.server.db.RoleStorage;
import org.cyberix.ems.web.server.db.TreeDBUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Devices generated into a tree node (TREE_GENERATOR) are stored, put in the tree and
 * found by their IP address (GET_NAME_OBJECT_BY_IP).
 */
class ObjectTreeCommandTest {
  /**
   * Addresses the tests put devices on. Cleanup finds those devices by these addresses.
   */
  private static final String FIRST_IP = "127.0.35.1";
  private static final String SECOND_IP = "127.0.35.2";
  private static final String ALLOWED_IP = "127.0.35.3";
  private static final String OTHER_IP = "127.0.35.4";
  private static final String ROLE = "junit-role-10";
  private static final String USER = "junit-user-10";

  @BeforeAll
  static void start() throws Exception {
    GuiClientSupport.start();
  }

  @AfterAll
  static void stop() throws Exception {
    try {
      // Only addresses that still have a device are collected, and the delete is skipped when none
      // remain.
      List<Integer> ids = new ArrayList<>();
      DbTestSupport.delete("DELETE FROM CYBERIX_USERS_TABLE WHERE uname = ?", USER);
      DbTestSupport.delete("DELETE FROM ROLES WHERE name = ?", ROLE);
      for (String ip : new String[]{FIRST_IP, SECOND_IP, ALLOWED_IP, OTHER_IP}) {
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

  /**
   * Asks the server which device other than ownId holds ip. The address travels in the function's
   * description field. Returns that device's name, or null when there is none.
   */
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
    // Generating two devices from FIRST_IP gives the second one SECOND_IP, as the lookup below
    // shows.
    generate.setSizeDevice(2);
    Function function = new Function();
    function.setObject(generate);
    sendOk("TREE_GENERATOR", function);

    // A generated name is the type, an underscore and the address, for example LTP_127.0.35.2.
    assertEquals("LTP_" + SECOND_IP, nameByIp(SECOND_IP, 0));
    TreeObj first = TreeContainer.getInstance().getSnmpObjectByIpAddr(FIRST_IP);
    assertEquals(1, first.getParentId());
    // The device that owns the address is not reported as a clash with itself.
    assertNull(nameByIp(FIRST_IP, first.getId()));
  }

  /** A user whose role lists one device gets that device in the full tree, and not the others. */
  @Test
  void roleTreeHoldsTheListedDeviceOnly() throws Exception {
    int allowed = GuiClientSupport.addDevice("junit-allowed-10", new FullNameObj("LTP"), ALLOWED_IP, null);
    int other = GuiClientSupport.addDevice("junit-other-10", new FullNameObj("LTP"), OTHER_IP, null);
    Role role = new Role();
    role.setName(ROLE);
    // The role grants only the allowed device's id.
    role.setNodeList(List.of(allowed));
    RoleFunction roleFunction = new RoleFunction();
    roleFunction.setRole(role);
    sendOk("SAVE_ROLE", roleFunction);
    // The user is built on the role as the server saved it, read back by name after SAVE_ROLE.
    User user = new User(RoleStorage.loadRoleByName(ROLE));
    user.setName(USER);
    user.setPassword("pw");
    // The account expires a day ahead (86,400,000 ms), so the login is not refused as expired.
    user.setExpireDate(new Date(System.currentTimeMillis() + 86_400_000L));
    EditUserFunction add = new EditUserFunction();
    add.setNewUser(user);
    sendOk("ADD_USER", add);

    // AUTH_USER is sent with no session, and the AuthObj it returns supplies the session for the
    // next command.
    Command login = new Command("AUTH_USER", EmsConst.SYSTEM_FULL_OBJECT_TYPE, null, null);
    login.setFunction(new AuthFunction(USER, "pw", UserInterface.GUI, false));
    String session = ((AuthObj) GuiClientSupport.send(login).get(0)).getSessionId();
    TreeObj root = GuiClientSupport.send(new Command("TREE_FULL_OBJECT_LIST", EmsConst.SYSTEM_FULL_OBJECT_TYPE, null, session)).get(0);
    // Only the root's direct children are compared.
    List<Integer> seen = root.getChildrens().stream().map(TreeObj::getId).toList();
    // The list of seen ids serves as the failure message, showing what the user did get.
    assertTrue(seen.contains(allowed) && !seen.contains(other), String.valueOf(seen));
  }
}
