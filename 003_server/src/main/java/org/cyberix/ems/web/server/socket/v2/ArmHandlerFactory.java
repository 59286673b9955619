/*
 * Creates a brand-new ArmHandler on every getSocketHandler call, so handlers are never shared
 * between callers.
 */
package org.cyberix.ems.web.server.socket.v2;

import org.cyberix.ems.web.server.socket.ISocketHandler;
import org.cyberix.ems.web.server.socket.SocketHandlerFactory;

public class ArmHandlerFactory implements SocketHandlerFactory {

  public ArmHandlerFactory() {

  }

  @Override
  public ISocketHandler getSocketHandler() {
    ISocketHandler handler = new ArmHandler();
    return handler;
  }

}
