/*
 * One link in the event chain. For the three access-parameter actions in its set, it asks the
 * device ping queue to refresh the object named by objectId and then passes the event on. Any
 * other action goes straight to the next handler.
 */
package org.cyberix.ems.web.server.cluster.events.handling;

import com.hazelcast.internal.json.JsonObject;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.cyberix.ems.web.common.module.wireless.common.WpAction;
import org.cyberix.ems.web.server.Cons;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.ping.AvailableDevicePing;

/**
 * Processes cluster events that cause changes in the ping queue.
 */
public class DevicePingHandler extends AbstractEventHandler<JsonObject> {

  /**
   * Double-brace initialization creates an anonymous HashSet subclass that holds the action names
   * this handler reacts to.
   */
  private final Set<String> pingChangeActions = new HashSet<String>() {
    {
      add("EDIT_ACCESS_PARAMS");
      add("UPDATE_ACCESS_PARAMS");
      add(WpAction.UPDATE_AP_IP_BY_MAC.name());
    }
  };

  @Override
  public void process(final JsonObject event) {

    final String action = event.getString("action", "");

    // A blank action ends the whole chain here, because no later handler is called.
    if (StringUtils.isBlank(action)) {
      LogWriter.l.error("Received empty action");
      return;
    }

    if (!pingChangeActions.contains(action)) {
      doChain(event);
      return;
    }

    final int objectId = event.getInt("objectId", Cons.OBJECT_ID_DEFAULT_VALUE);

    // A missing objectId comes back as the default value, and this also ends the chain.
    if (objectId == Cons.OBJECT_ID_DEFAULT_VALUE) {
      LogWriter.l.error("Received empty objectId in action: " + action + ". Break processing chain");
      return;
    }

    // A failure to update the ping queue is logged, but the later handlers still run.
    try {
      LogWriter.l.debug(() -> "Modifying ping queue by event: " + action + " for object: " + objectId);
      AvailableDevicePing.getInstance().editSnmpObj(objectId);
    } catch (Exception e) {
      LogWriter.l.error("Error modify ping queue by event: " + action + " for object: " + objectId, e);
    }

    doChain(event);
  }

}
