/*
 * Holds the socket, session and parsed input message of one received TL1 command, the unit that
 * Tl1CommandersManager.handle consumes. The fields are set once in the constructor and read only
 * through the getters.
 */
package org.cyberix.ems.web.server.module.tl1;

import java.net.Socket;

import org.cyberix.ems.web.server.module.tl1.message.Tl1InputMessage;

/**
 * Запрос
 */
public class Tl1Request {
    /**
     * Сокет
     */
    private Socket socket;
    /**
     * Session устройства
     */
    private Tl1Session session;
    /**
     * Сообщение TL1
     */
    private Tl1InputMessage message;

    /**
     * Конструктор запроса Request
     * @param socket
     * @param session
     * @param message
     */
    public Tl1Request(Socket socket, Tl1Session session, Tl1InputMessage message) {
        this.socket = socket;
        this.session = session;
        this.message = message;
    }

    /**
     * Создание и наполнение данных содержимым запроса
     */
    @Override
    public String toString() {
        // The capacity of 128 only sizes the initial buffer, and longer output still grows it.
        // Each part is read through its getter, so a null field prints as null.
        StringBuilder result = new StringBuilder(128);

        result.append("[ Request: ");
        result.append("session = ").append(getSession());
        result.append("; socket = ").append(getSocket());
        result.append("; message = ").append(getMessage());
        result.append(" ]");

        return result.toString();
    }

    /* --- Геттеры --- */
    
    public Socket getSocket() {
        return socket;
    }

    public Tl1Session getSession() {
        return session;
    }

    public Tl1InputMessage getMessage() {
        return message;
    }

}
