/*
 * Creates a new ArmHandler4v on each call, numbered from a counter that starts at 0 and increments
 * after each handler, so the first gets 0 and the second gets 1.
 */
package org.cyberix.ems.web.server.socket.v4;

import org.cyberix.ems.web.server.socket.ISocketHandler;
import org.cyberix.ems.web.server.socket.SocketHandlerFactory;

/**
 * Фабрика классов-интерфейсов, обрабатывающих новые соединения (для драйвера v4)
 */
public class ArmHandlerFactory4v implements SocketHandlerFactory {
    private long number = 0;

    @Override
    public ISocketHandler getSocketHandler() {
        ISocketHandler handler = new ArmHandler4v(number);
        number++;
        return handler;
    }

}
