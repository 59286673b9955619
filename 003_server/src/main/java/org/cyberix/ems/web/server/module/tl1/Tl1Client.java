package org.cyberix.ems.web.server.module.tl1;

import java.util.concurrent.BlockingQueue;

import org.cyberix.ems.web.server.module.tl1.message.Tl1AutonomousMessage;
import org.cyberix.ems.web.server.module.tl1.message.Tl1AutonomousMessageProcessor;

/**
 * Интерфейс для работы с удаленным TL1 сервером
 */
public interface Tl1Client {

    /**
     * Запустить модуль
     */
    void start();

    /**
     * Остановить модуль
     */
    void stop();

    /**
     * Получить адрес удаленного TL1 сервера
     *
     * @return адрес удаленного TL1 сервера
     */
    String getHost();

    /**
     * Установить адрес удаленного TL1 сервера
     *
     * @param host адрес удаленного TL1 сервера
     */
    void setHost(String host);

    /**
     * Получить порт подключения к удаленному TL1 серверу
     *
     * @return порт подключения к удаленному TL1 серверу
     */
    int getPort();

    /**
     * Установить порт подключения к удаленному TL1 серверу
     *
     * @param port порт подключения к удаленному TL1 серверу
     */
    void setPort(int port);

    /**
     * Получить время переподключения с удаленным сервером
     *
     * @return время переподключения с удаленным сервером
     */
    long getReconnectionDelay();

    /**
     * Установить время переподключения к удаленному TL1 серверу
     *
     * @param reconnectionDelay время переподключения
     */
    void setReconnectionDelay(long reconnectionDelay);

    /**
     * Получить очередь ответов удаленного TL1 сервера
     *
     * @return очередь ответов удаленного TL1 сервера
     */
    BlockingQueue<Tl1AutonomousMessage> getTl1Queue();

    /**
     * Установить очередь ответов удаленного TL1 сервера
     *
     * @param tl1Queue очередь ответов удаленного TL1 сервера
     */
    void setTl1Queue(BlockingQueue<Tl1AutonomousMessage> tl1Queue);

    /**
     * Получить обработчик ответов
     * @return обработчик ответов
     */
    Tl1AutonomousMessageProcessor getMessageProcessor();

    /**
     * Установить обработчик ответов
     * @param messageProcessor обработчик ответов
     */
    void setMessageProcessor(Tl1AutonomousMessageProcessor messageProcessor);
}
