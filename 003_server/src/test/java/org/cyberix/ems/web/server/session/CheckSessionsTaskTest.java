package org.cyberix.ems.web.server.session;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Date;
import java.util.Timer;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.Par;
import org.junit.jupiter.api.Test;

/**
 * GUI sessions expire as the server checks them (a Timer running CheckSessionsTask): a working
 * session without a ping for longer than Par.V2_SERVER_PING_TIMEOUT_SEC is deleted, one that
 * keeps pinging stays.
 */
class CheckSessionsTaskTest {

  @Test
  void idleSessionExpiresPingedOneStays() throws Exception {
    Par.V2_SERVER_PING_TIMEOUT_SEC = 1;
    UserSessionManager manager = UserSessionManager.getInstance();
    manager.addSession("idle", "oper", "127.0.0.1", user(), EmsSessionType.GUI_USERS);
    manager.addSession("alive", "oper", "127.0.0.2", user(), EmsSessionType.GUI_USERS);
    manager.updateSessionStatus("idle", UserSessionStatus.WORK);
    manager.updateSessionStatus("alive", UserSessionStatus.WORK);

    Timer timer = new Timer("CheckSessions", true);
    try {
      timer.schedule(new CheckSessionsTask(), 200, 200);
      for (int i = 0; i < 10; i++) {
        Thread.sleep(250);
        manager.checkSessionAuth(new Command("PING_ALERT", EmsConst.SYSTEM_FULL_OBJECT_TYPE, null, "alive"));
      }
    } finally {
      timer.cancel();
    }
    assertNull(manager.getSession("idle"));
    assertNotNull(manager.getSession("alive"));
  }

  private static User user() {
    User user = new User(new Role(2, "Operator"));
    user.setName("oper");
    user.setExpireDate(new Date(System.currentTimeMillis() + 86_400_000L));
    return user;
  }
}
