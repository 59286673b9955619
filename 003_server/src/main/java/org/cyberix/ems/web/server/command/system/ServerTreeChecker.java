package org.cyberix.ems.web.server.command.system;

import java.util.TimerTask;

import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.data.TreeContainer;

/**
 * EMS Периодическая проверка изменения дерева на сервере
 */
public class ServerTreeChecker extends TimerTask {

    /**
     * Через минуту начинаем проверки
     */
    public static final int START_DELAY_MS = 60_000;

    /**
     * Интервал проверки
     */
    public static final int PERIOD_MS = 30_000;

    /**
     * Timer task that queues a tree reload process whenever the server's tree change counter is
     * positive. It does nothing while the server is not running.
     */
    @Override
    public void run() {

        if(!Server.getInstance().isRunning()) {
            // Если сервер не работает, ничего не делаем
            return;
        }

        //Проверяем изменения в дереве и запускаем процедуру загрузки
        int current = TreeContainer.getInstance().getTreeChanged();
        try {
            LogWriter.l.debug(() -> "Check out tree change counter at server = " + current);
            if(current > 0) {
                //Стартуем процесс загрузки дерева
                LogWriter.l.info("Start load tree task");
                // The counter value read here travels with the process, which later resets the
                // counter against it.
                ServerTreeReloadProcess process =  new ServerTreeReloadProcess(
                        TreeContainer.getInstance().getTreeUser(),
                        TreeContainer.getInstance().getTreeSessionId(),
                        current);

                int id = AsyncProcessManager.getInstance().addProcess(process);
                LogWriter.l.info("Load tree task ID " + id);
            }
        } catch (Exception e) {
            // Exceptions are only logged: one escaping a TimerTask would end the java.util.Timer
            // thread and stop all later checks.
            LogWriter.l.error(() -> "Error while check tree changed: " + e.getMessage(), e);
        }
    }
}
