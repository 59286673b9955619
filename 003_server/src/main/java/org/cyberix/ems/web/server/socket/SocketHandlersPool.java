package org.cyberix.ems.web.server.socket;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;

/**
 * Процессы, которые привязываются к GUI осуществляют 
 * управление и чтение/запись по Socket.
 * <p>
 * Пул управляемых (Managed) сокетов обрабатывается в пуле.
 *
 */
public class SocketHandlersPool {

    /**
     * Собственно пул
     */
    private final Collection<ISocketHandler> pool = new ConcurrentLinkedQueue<ISocketHandler>();
    /**
     * Фабрика для потоков.
     */
    private final SocketHandlerFactory factory;
    /**
     * Базовое имя процесса. на много процессов будет суффикс /_число/ относительно этого базового имени.
     */
    private String processName = "Handler";
    /**
     * Максимальный размер пула потоков.
     */
    private int maxSize = 100;

    /**
     * Конструктор
     * 
     * @param name String название(для логов и диагностики)
     * @param factory factory
     * @param poolSize int размер пула
     */
    public SocketHandlersPool(String name, SocketHandlerFactory factory, int poolSize) {
        this.factory = factory;
        this.processName = name;
        this.maxSize = poolSize;
        // Only a negative size is replaced by 100. A size of 0 is kept, and then every
        // increasePool call throws.
        if (maxSize < 0) {
            LogWriter.l.error("Bad max_pool_size = %d", maxSize);
            maxSize = 100;
        }
    }

    /**
     * Информация о сокетах
     * 
     * @return String содержимое пула
     */
    public String getInfo() {
        LogWriter.db.debug("Start (%s)", getName());

        StringBuilder result = new StringBuilder(512);

        result.append("Server sockets pool:");
        result.append("\nCreate report date : ");
        result.append(new Date());

        // Всего сокетов
        result.append("\nTotal sockets : ");
        result.append(getSize());

        // Iterating the ConcurrentLinkedQueue does not throw if handlers are added or removed
        // meanwhile. The report may or may not show those changes.
        for (ISocketHandler handler : getPool()) {
            result.append("\n  == Socket ==\n");
            result.append(handler.getSocketStatistic().info());
        }
        return result.toString();
    }

    /**
     * Получить свободный процесс в пуле.
     * <p>
     * Синхронизация не нужна (поток из пула становится Занятым и передается потоку адмена).
     *
     * @return ISocketHandler
     * @throws CyberixException 
     */
    public ISocketHandler getFreeHandler()
            throws CyberixException {
        ISocketHandler result = null;

        LogWriter.l.debug("Start (%s)", getName());

        // Marked handlers are stopped and removed first. That way a handler marked for stop is
        // never returned even if it still reports free.
        deleteCorruptedSockets();

        // Ищем свободных
        for (ISocketHandler handler : getPool()) {
            if (handler.isFree()) {
                result = handler;
                break;
            }
        }

        // если не нашли свобод - наращиваем
        if (result == null) {
            // A new handler is made only when none is free. This throws CyberixException once the
            // pool is at maxSize.
            result = increasePool();
            // новый обработчик уже в пуле, запускаем его.
            result.start();
        }

        // резервируем найденное или вновь созданное
        result.setBusy();

        LogWriter.l.debug("Finish.(%s). pool size = %d; result = %s", getName(), pool.size(), result);

        return result;
    }

    /**
     * Удаление битых сокетов
     */
    public void deleteCorruptedSockets() {
        LogWriter.l.debug("SocketHandlersPool.deleteCorruptedSockets: Start");

        Collection<ISocketHandler> deleteList = new ArrayList<ISocketHandler>();
        for (ISocketHandler handler : pool) {
            // Each marked handler is stopped before it leaves the pool. Removal is done in one
            // step after the scan.
            if (handler.isMarkForStop()) {
                LogWriter.l.debug("Found corrupted socket, stop it : %s", handler);
                handler.stop();
                deleteList.add(handler);
            }
        }

        if (!deleteList.isEmpty()) {
            pool.removeAll(deleteList);
            LogWriter.l.debug("SocketHandlersPool info: deleted corrupted sockets.");
        }

        LogWriter.l.debug("SocketHandlersPool.deleteCorruptedSockets: Finish");
    }

    /**
     * Увеличить пул на 1 процесс.
     * Увеличение происходит только если не превышен максимальный размер пула.
     * Служебный метод (вызывается из getFreeHandler).
     */
    public ISocketHandler increasePool() throws CyberixException {
        LogWriter.l.debug("Start (%s)", getName());

        // Если пул разросся до максимального - ошибка
        int size = pool.size();
        // Example: with maxSize = 100 and 100 handlers, the call throws. Handler 101 is never
        // created.
        if (size >= maxSize) {
            LogWriter.l.error("SocketPool (%s): Error - Pool has max size:%d; sockets info: %s\n", getName(), size,
                    getInfo());
            throw new CyberixException(3000, new Object[]{"(", getName(), ") Pool has max size = ", size, " !!!"});
        }

        ISocketHandler handler = factory.getSocketHandler();
        // The suffix is the size before the add, e.g. Handler_0 for an empty pool. After removals
        // a suffix can repeat: with Handler_1 left alone, the next one is named Handler_1 too.
        handler.setName(processName + "_" + size);
        pool.add(handler);

        LogWriter.l.debug("Finish increasePool (%s): size = %d", getName(), pool.size());
        return handler;
    }

    /**
     * Закрыть все сокеты в пуле.
     * Вызываем stop у всех процессов.
     * Вызываем waitStop у всех процессов.
     */
    public void close() {
        LogWriter.l.debug("Close Handler pool (%s)", getName());

        LogWriter.l.info("Pool '%s'. Stoping %d processors.", getName(), pool.size());

        // All handlers get the stop signal first, and the waits are done in a second pass. A
        // single loop would delay each stop by the shutdown time of the handlers before it.
        for (ISocketHandler handler : pool) {
            LogWriter.l.debug(" -  (%s) send stoping signal to process N %s", getName(), handler);
            try {
                handler.stop();
            } catch (Exception e) {
                LogWriter.l.error("Cannot stoping Handler [" + handler + "]. Error. (" + getName() + ")", e);
            }
        }

        // Handlers stay in the pool after close. getSize() still counts them.
        for (ISocketHandler handler : pool) {
            LogWriter.l.debug(" - (%s) wait join process N %s", getName(), handler);
            try {
                handler.waitStop();
            } catch (Exception e) {
                LogWriter.l.error("Cannot wait join Handler [" + handler + "]. Error. (" + getName() + ")", e);
            }
        }

        LogWriter.l.info("Finish (%s). Stoping all processors.", getName());
    }

    /**
     * Общий размер пула
     * 
     * @return int общий размер пула
     */
    public int getSize() {
        return pool.size();
    }

    /**
     * Размер свободной части пула
     * 
     * @return int размер свободной части
     */
    public int getFreeSize() {
        int result = 0;
        // This is a snapshot. A handler counted as free may be taken right after the count.
        for (ISocketHandler handler : pool) {
            if (handler.isFree()) {
                result++;
            }
        }
        return result;
    }

    /**
     * Максимальный размер пула
     * 
     * @return int максимальный размер пула
     */
    public int getMaxSize() {
        return maxSize;
    }

    /**
     * Получение пул
     * 
     * @return Collection<ISocketHandler> пул
     */
    public Collection<ISocketHandler> getPool() {
        return pool;
    }

    /**
     * Название процесса
     * 
     * @return String название
     */
    public String getName() {
        return processName;
    }

    /**
     * Менеджер помечает коннекшен для остновки.
     * 
     * @param sessionId String
     * @param desc String описание причины
     * @throws CyberixException exception
     */
    public void markForStopGuiProcess(String sessionId, String desc)
            throws CyberixException {
        int size = 0;
        LogWriter.l.debug("SocketHandlersPool.markForStopGuiProcess: Start. for: '%s'", sessionId);
        // Only handlers holding this session id are marked. Nothing is stopped here, and marked
        // handlers are stopped on the next getFreeHandler call.
        for (ISocketHandler sHandler : pool) {
            if (sHandler.containGuiSessionId(sessionId)) {
                LogWriter.l.debug("Found socket (mark for stop): %s", sHandler);
                sHandler.setMarkForStop();
                sHandler.setErrMsg(desc + " Stop all gui process for this session '" + sessionId + "'.");
                sHandler.setErrDate(new Date());
                size++;
            }
        }
        LogWriter.l.debug("SocketHandlersPool.stopGuiProcess: Finish. size = %d", size);
    }

    /**
     * Менеджер останавливает все ГУИ процессы. пометка для остановки
     * 
     * @param desc String описание причины
     * @throws CyberixException exception
     */
    public void markForStopAllGuiProcess(String desc)
            throws CyberixException {
        LogWriter.l.debug("SocketHandlersPool.markForStopAllGuiProcess: Start");

        int size = 0;
        // Every handler is marked, free or busy.
        for (ISocketHandler sHandler : pool) {
            LogWriter.l.debug("Found socket (mark for stop): %s", sHandler);
            sHandler.setMarkForStop();
            sHandler.setErrMsg(desc + " Stop all gui process.");
            sHandler.setErrDate(new Date());
            size++;
        }

        LogWriter.l.debug("SocketHandlersPool.markForStopAllGuiProcess: Finish. size = %d", size);
    }
}
