/*
 * Collects per-action work counters from the commanders of every ArmHandler connection in the GUI
 * listener pool. Counters that share an action name are merged, so the client gets one
 * WorkCounterInfo per action, summed over all connections. Handlers of other types, handlers with
 * no current object handler or commander map, and commanders with no counter are skipped.
 */
package org.cyberix.ems.web.server.command.system.commander.armAdmin;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.statistic.WorkCounterInfo;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.socket.ISocketHandler;
import org.cyberix.ems.web.server.socket.v2.ArmHandler;

/**
 * Команда получения статистики информации о commander во ремя работы.
 * 
 */
public class GetCommandersInfoCommander extends Commander {

    /** {@inheritDoc} */
    @Override
    public void handle(Command command, Response response, Logger logger)
            throws CyberixException {
        Map<String, WorkCounterInfo> map = new HashMap<>();
        for (ISocketHandler handler : Server.getInstance().getGuiListener()
                .getPool().getPool()) {
            if (handler instanceof ArmHandler) {
                ObjectHandler objectHandler = ((ArmHandler) handler)
                        .getCommandManager().getCurrentHandler();
                if (objectHandler == null) { continue; }

                Map<String, Commander> cmdMap = objectHandler.getCommanders();
                if (cmdMap == null) {
                    continue;
                }
                for (Map.Entry<String, Commander> entry : cmdMap.entrySet()) {
                    String action = entry.getKey();
                    WorkCounterInfo wc = entry.getValue()
                            .getCounterInfo(action);
                    if (wc == null) { continue; }
                    if (map.containsKey(action)) {
                        WorkCounterInfo info = map.get(action);
                        info.add(wc);
                        continue;
                    }
                    // The first counter seen for an action is cloned and named after the action,
                    // so later add calls change the copy and not the counter that commander
                    // returned. Example: two connections reporting the same action yield a clone
                    // of the first with the second added.
                    WorkCounterInfo info = wc.clone();
                    info.setName(action);
                    map.put(action, info);
                }
            }
        }
        response.setParam(new Vector<>(map.values()));
    }
}
