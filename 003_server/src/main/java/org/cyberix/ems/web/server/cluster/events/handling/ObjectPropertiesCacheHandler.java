/*
 * First link of the default chain. For the three access-parameter actions, it reloads one object's
 * properties from the database into the in-memory tree cache and then passes the event on; other
 * actions are forwarded unchanged. A failed reload ends the chain.
 */
package org.cyberix.ems.web.server.cluster.events.handling;

import com.hazelcast.internal.json.JsonObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.module.wireless.common.WpAction;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.Cons;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.TreeObjectStorage;

/**
 * Processes cluster events that causes ObjectProperties cache reloading.
 */
public class ObjectPropertiesCacheHandler extends AbstractEventHandler<JsonObject> {

  /**
   * Holds the same action names as the ping handler's set, but the two sets are kept separately,
   * so changing one does not change the other.
   */
  private final Set<String> cacheReloadActions = new HashSet<String>() {
    {
      add("EDIT_ACCESS_PARAMS");
      add("UPDATE_ACCESS_PARAMS");
      add(WpAction.UPDATE_AP_IP_BY_MAC.name());
    }
  };

  @Override
  public void process(final JsonObject event) {

    final String action = event.getString("action", "");

    if (StringUtils.isBlank(action)) {
      LogWriter.l.error("Received empty action");
      return;
    }

    if (!cacheReloadActions.contains(action)) {
      doChain(event);
      return;
    }

    final int objectId = event.getInt("objectId", Cons.OBJECT_ID_DEFAULT_VALUE);

    // An absent objectId reads as the default value, and the chain stops before any cache lookup.
    if (objectId == Cons.OBJECT_ID_DEFAULT_VALUE) {
      LogWriter.l.error("Received empty objectId in action: " + action + ". Break processing chain");
      return;
    }

    // Looks up the cached object, loads its stored properties using that object, and then replaces
    // the cached properties with the loaded values; the lookup must come first because the load
    // takes the object.
    try {
      TreeObj objectById = TreeContainer.getInstance().getObjectById(objectId);
      Map<String, PropItem> dbProps = TreeObjectStorage.loadObjProperties(objectById);
      TreeContainer.getInstance().updateObjectProperty(objectId, dbProps.values());

      LogWriter.l.debug(() -> "Successfully reloaded props by event: " + action + " for object with id:" + objectId);
    } catch (Exception e) {
      final String msg = "Failed to reload properties cache by cluster event: " + action
          + ", for object: " + objectId + ". Break processing chain";

      LogWriter.l.error(msg);
      return;
    }

    doChain(event);
  }

}
