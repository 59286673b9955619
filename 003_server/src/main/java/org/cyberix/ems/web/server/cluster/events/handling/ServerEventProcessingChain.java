package org.cyberix.ems.web.server.cluster.events.handling;

import com.hazelcast.internal.json.JsonObject;

/**
 * Encapsulates structure for event processing. Starting handler in chain => configuration point.
 */
public class ServerEventProcessingChain {

  private final EventHandler<JsonObject> firstHandler;

  /**
   * Default order is properties cache, then ping queue, then users; an event ends early only where
   * a handler returns without calling doChain.
   */
  public ServerEventProcessingChain() {
    ObjectPropertiesCacheHandler cacheReloadHandler = new ObjectPropertiesCacheHandler();
    DevicePingHandler devicePingHandler = new DevicePingHandler();
    UsersHandler usersHandler = new UsersHandler();

    cacheReloadHandler.setNextHandler(devicePingHandler);
    devicePingHandler.setNextHandler(usersHandler);

    firstHandler = cacheReloadHandler;
  }

  /**
   * The handler is used as given, so any later handlers must already be linked to it.
   */
  public ServerEventProcessingChain(final EventHandler<JsonObject> eventHandler) {
    firstHandler = eventHandler;
  }

  public EventHandler<JsonObject> getFirstHandler() {
    return firstHandler;
  }

  /**
   * Starts processing event by chain logics.
   *
   * @param event - possible invalid JSON object.
   */
  public void process(final JsonObject event) {
    firstHandler.process(event);
  }
}
