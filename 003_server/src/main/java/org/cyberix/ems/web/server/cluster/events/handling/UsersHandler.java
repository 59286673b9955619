/*
 * Last link of the default chain. For actions that add, delete or save users and roles, it reloads
 * the user list from the database. It then calls doChain, which does nothing when no next handler
 * is set.
 */
package org.cyberix.ems.web.server.cluster.events.handling;

import com.hazelcast.internal.json.JsonObject;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.data.UsersContainer;

/**
 * Processes cluster events that causes couplings between cluster members referencing user management and user logic.
 */
public class UsersHandler extends AbstractEventHandler<JsonObject> {

  /**
   * Matches on the toString form of six SystemAction values, so the published action text must
   * equal that form.
   */
  private final Set<String> emailUsersChangeActions = new HashSet<String>() {
    {
      add(SystemAction.ADD_USER.toString());
      add(SystemAction.DELETE_USER.toString());
      add(SystemAction.SAVE_USER.toString());
      add(SystemAction.ADD_NEW_ROLE.toString());
      add(SystemAction.DELETE_ROLE.toString());
      add(SystemAction.SAVE_ROLE.toString());
    }
  };

  @Override
  public void process(final JsonObject event) {

    final String action = event.getString("action", "");

    // A blank action stops processing here without reloading anything.
    if (StringUtils.isBlank(action)) {
      LogWriter.l.error("Received empty action");
      return;
    }

    if (!emailUsersChangeActions.contains(action)) {
      doChain(event);
      return;
    }

    try {
      LogWriter.l.debug(() -> "Reload user list by event: " + action);
      // Passes an empty first argument together with the action that triggered the reload.
      UsersContainer.getInstance().reloadTreeFromDatabase("", action);
    } catch (Exception e) {
      // Reload errors are logged and do not stop doChain from running.
      LogWriter.l.error("Error reload user list by event: " + action, e);
    }

    doChain(event);
  }

}
