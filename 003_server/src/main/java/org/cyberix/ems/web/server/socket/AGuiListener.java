package org.cyberix.ems.web.server.socket;

import java.net.ServerSocket;
import java.util.Map;
import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.statistic.SocketStatisticInfo;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;

/**
 * Потоки таких классов представляют собой TCP Socket, который
 * непрерывно ожидает сообщений от GUI.
 * Особенностью данного Thread является то, что он имеет пул потоков-соответствий
 * (которые связываюг данный поток с GUI)
 *
 */
public abstract class AGuiListener extends Thread {

    /**
     * Серверный сокет
     */
    protected ServerSocket serverSocket;

    /**
     * Порт на котором слушаем
     */
    protected int port;

    /**
     * Признак стартовавшего процесса.
     */
    protected boolean started = false;

    /**
     * Ссылка на пул
     */
    private SocketHandlersPool pool;

    /**
     * Инициализация
     * 
     * @param pool GuiPool
     * @param port int
     * @param numOfProc int
     * @param parameters параметры процессора сообщений.
     * @throws Exception
     */
    abstract public void init(
            SocketHandlersPool pool, int port, int numOfProc, Map<String, String> parameters) throws Exception;

    /**
     * Заполнение статистики (информация о текущем состоянии)
     * 
     * @param logger Logger
     */
    abstract public void fillStatisticsInfo(Logger logger);

    /**
     * Получение информации по данному слушателю TCP
     *
     * @return Vector of SocketStatisticInfo
     */
    abstract public Vector<SocketStatisticInfo> getStatisticsInfo();

    /**
     * Останавливает слушателя.
     *
     * Сбрасывает признак стартовавшего процесса, закрывает пул обработчиков
     * и затем закрывает серверный сокет.
     */
    public void close() {
        // The flag is cleared before anything is closed, so code that checks isStarted() sees the
        // stop first. Handlers are stopped before the server socket is closed.
        started = false;
        try {
            // The pool is null until setPool or init has set it. In that case only the server
            // socket is closed.
            if (getPool() != null) {
                LogWriter.l.info("Socket handlers pool size = %d", getPool().getSize());
                // This stops every handler and waits for each one to finish. An exception here is
                // logged and the server socket is still closed below.
                getPool().close();
                LogWriter.l.info(Convert.concatObj(new Object[]{"Stop process for listener (", getName(), ":",
                        port, ")"}));
            }
        } catch (Exception e) {
            LogWriter.l.error(Convert.concatObj(new Object[]{"Stop process error (", getName(), ":",
                    port, ")", e}));
        }
        // This is a separate try block, so a failure while closing the pool never leaves the port
        // bound.
        try {
            if (serverSocket != null) {
                // Closing a ServerSocket makes a thread blocked in accept() on it throw a
                // SocketException. That exception is how the listening loop is broken.
                serverSocket.close();
                LogWriter.l.info(Convert.concatObj(new Object[]{"Closed server socket for listener. (", getName(), ":",
                        port, ")"}));
            }
        } catch (Exception e) {
            LogWriter.l.error(Convert.concatObj(new Object[]{"Close server socket error. (", getName(), ":",
                    port, ")", e}));
        }
        LogWriter.l.info(Convert.concatObj(new Object[]{"Finish stoping all processors. (", getName(), ":",
                port, ")"}));
    }

    /**
     * Получить пул
     *
     * @return SocketHandlersPool
     */
    public SocketHandlersPool getPool() {
        return pool;
    }

    /**
     * Установить пул
     *
     * @param pool SocketHandlersPool
     */
    public void setPool(SocketHandlersPool pool) {
        this.pool = pool;
    }

    /**
     * Признак стартовавшего процесса.
     *
     * @return boolean
     */
    public boolean isStarted() {
        return started;
    }

    /**
     * Установить признак стартовавшего процесса.
     *
     * @param started boolean
     */
    public void setStarted(boolean started) {
        this.started = started;
    }
}
