/*
 * Holds client-wide state in static fields: where requests go, the logged-in user and session id,
 * and the tree object now selected.
 */
package org.cyberix.ems.web.gui;

import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.obj.TreeObj;

/**
 * Client settings and session state: the server the commands go to, the logged-in user and the
 * object selected in the tree.
 */
public final class Par {
  /** Host of the EMS server. */
  public static String SERVER_HOST = "127.0.0.1";
  /** GUI (v2) port of the EMS server. */
  public static int SERVER_PORT = 9310;
  /** Connect and read timeout of one request, ms. */
  public static int SOCKET_TIMEOUT_MS = 120000;

  /**
   * Both start as null and are passed into the commands that the reload listener builds.
   */
  public static User USER;
  public static String SESSION_ID;

  private Par() {
  }

  /**
   * The GUI manager: what the user works on.
   */
  public static final class GM {
    /**
     * A single static value shared by all callers, with no synchronization around it.
     */
    private static TreeObj currentObj;

    private GM() {
    }

    public static TreeObj getCurrentObj() {
      return currentObj;
    }

    public static void setCurrentObj(TreeObj obj) {
      currentObj = obj;
    }
  }
}
