/*
 * Supplies TL1 socket handlers to the socket layer; each getSocketHandler call builds a new
 * Tl1SocketHandler, so no handler instance is shared between calls.
 */
package org.cyberix.ems.web.server.module.tl1;

import org.cyberix.ems.web.server.socket.ISocketHandler;
import org.cyberix.ems.web.server.socket.SocketHandlerFactory;

/**
 * Фабрика обработчика сообщений TL1
 */
public class Tl1HandlerFactory implements SocketHandlerFactory {
    public Tl1HandlerFactory() {
    }

    /**
     * Создание обработчика сокета TL1
     */
    @Override
    public ISocketHandler getSocketHandler() {
        ISocketHandler handler = new Tl1SocketHandler();
        return handler;
    }
}
