/*
 * Runs as an asynchronous process that reloads the server's tree from the database. The
 * constructor saves the tree-change counter the caller saw at launch. doInBackground publishes a
 * start response, reloads the tree for this process's session, then passes the saved counter to
 * resetTreeChanged and publishes a finished response that carries its boolean result. Any
 * exception is logged and published as a fatal error rather than thrown.
 */
package org.cyberix.ems.web.server.command.system;

import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.data.TreeContainer;

/**
 * EMS Подгрузка дерева из БД
 */
public class ServerTreeReloadProcess extends CyberixAsyncProcess<String, Function> {

    /**
     * Счетчик изменений дерева на момент запуска
     */
    final int startCounter;

    /**
     * Constructor
     *
     * @param user      пользователь дерева
     * @param sessionId сессия дерева
     * @param current   текущий счетчик изменений дерева
     */
    public ServerTreeReloadProcess(User user, String sessionId, int current) {
        super(user, sessionId,  SystemLanguageLabel.RELOAD_TREE_PROCESS.getName(), new Function());
        // The caller's counter value is kept as it is and later given to resetTreeChanged after
        // the reload.
        startCounter = current;
        setStepSize(3);
    }

    @Override
    public void processResp(String resp) {}

    @Override
    protected ProcessInfo doInBackground() throws Exception {
        publish(new AsyncResponse(ProcessStatus.RESPONSE,
                SystemLanguageLabel.RELOAD_TREE_PROCESS_START.getName()));
        try {
            // The reload is tagged with this process's session id and display name.
            TreeContainer.getInstance().reloadTreeFromDatabase(getSessionId(), getInfo().getProcessName());
            //Сбросим счетчик всегда (подтверждая, что подгрузили дерево) в нашем сеансе
            boolean b = TreeContainer.getInstance().resetTreeChanged(startCounter);
            LogWriter.l.debug(() -> "Reset Tree change counter " + b);
            publish(new AsyncResponse(ProcessStatus.FINISHED,
                    SystemLanguageLabel.RELOAD_TREE_PROCESS_SUCCESS.getNameFormat(b)));
        } catch (Exception e) {
            String str = SystemLanguageLabel.RELOAD_TREE_PROCESS_FAILED.getNameFormat(e.getMessage());
            LogWriter.l.error(str, e);
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, str));
        }
        // Info is returned on both success and failure; the outcome reaches listeners only through
        // the published status.
        return getInfo();
    }

    @Override
    public boolean isOnlyOneActive() {
        // Reports that only one process of this kind may be active at once.
        return true;
    }

    @Override
    public ProcessGroup getProcessGroup() {
        return ProcessGroup.TREE;
    }
}
