package org.cyberix.ems.web.server.module.tl1.message;

/**
 * Интерфейс, которому должны удовлетворять классы обработки сообщений TL1.
 */
public interface Tl1MessageProcessor {

    /**
     * Обрабатывает прочитанную строку сообщения.
     * @param message Строка сообщения
     * @return Объект сообщения
     */
    Tl1Message process(String message);
}
