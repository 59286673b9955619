/*
 * Supplies the new handler the pool adds when none is free.
 */
package org.cyberix.ems.web.server.socket;

public interface SocketHandlerFactory {

    ISocketHandler getSocketHandler();
}
