/*
 * Holds responses to "additional" commands in one shared instance, keyed by session and panel,
 * until a later response for the same session picks them up. handle() takes batches of
 * panel-id-to-command maps, runs each command through a private CommandManager and stores the
 * result. addKey stores a ready response directly. addResponse moves matching entries into an
 * outgoing response and then removes them. interruptCommand forwards to whatever handler the
 * CommandManager is running at that moment. The other pool callbacks are empty.
 */
package org.cyberix.ems.web.server.command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.DumpTools;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.LogWriter;

public class AdditionalCommandManager extends org.cyberix.ems.web.common.pool.ObjectHandler<Map<String, Command>> {
    /**
     * AdditionalKey defines no equals or hashCode, so keys compare by identity. A lookup or
     * removal therefore works only with key instances taken from keySet, as addResponse does.
     */
    private final ConcurrentHashMap<AdditionalKey, Response> queue;
    private final CommandManager commandManager;

    /**
     * Created eagerly; the constructor is private, so this is the only instance.
     */
    private static AdditionalCommandManager ourInstance = new AdditionalCommandManager();

    public static AdditionalCommandManager getInstance() {
        return ourInstance;
    }

    private AdditionalCommandManager() {
        setTitle("AdditionalCommandManager");
        queue = new ConcurrentHashMap<>();
        commandManager = new CommandManager();
    }

    @Override
    public void handle(List<Map<String, Command>> additionalCommands) throws CyberixException {
        LogWriter.l.debug("Start. additionalCommands = %s", additionalCommands);
        // Each map pairs panel ids with commands, and every entry runs in turn on the calling
        // thread.
        for (Map<String, Command> map : additionalCommands) {
            for (String panelId : map.keySet()) {
                final Command command = map.get(panelId);
                LogWriter.l.debug(() -> "Handle command for " + panelId);
                // A fresh Response per command, stored only if handleCommand returns normally.
                Response response = new Response();
                try {
                    commandManager.handleCommand(command, response);
                    String sessionId = command.getSessionId();
                    // The panel id comes from the map key, whereas addKey takes it from the
                    // command's function tab name.
                    AdditionalKey key = new AdditionalKey(sessionId, panelId);

                    queue.put(key, response);
                } catch (CyberixException e) {
                    // A failure is logged at debug level, no response is stored for that panel,
                    // and the loop goes on to the next entry.
                    LogWriter.l.debug(() -> "Error while handle command for " + panelId, e);
                }
            }
        }
    }

    @Override
    public void setProperties(Properties properties) throws CyberixException {
        // Dummy
    }

    public void addKey(Command command, Response item) {
        // Reads the tab name from the command's function, so the command must carry a function
        // here.
        AdditionalKey key = new AdditionalKey(command.getSessionId(), command.getFunction().getTabName());
        queue.put(key, item);
        LogWriter.l.debug("additionalCommands.addKey: command = %s;\n%s", command.getAction(), DumpTools.printCurrentStackTrace());
    }

    public void addResponse(Command command, Response item) {
        // Unless the command is flagged to add to the response, nothing is attached and the queue
        // is left unchanged.
        if (command.isAddToResponse()) {
            Collection<AdditionalKey> deleteList = new ArrayList<>();
            String sessionId = command.getSessionId();
            // Removals wait for a second pass instead of happening inside this loop. Iteration
            // over a ConcurrentHashMap key set is weakly consistent, so entries added at the same
            // time may or may not be seen.
            for (AdditionalKey key : queue.keySet()) {
                if (key.containSession(sessionId)) {
                    LogWriter.l.debug("additionalCommands.add: command = %s; forPanel = %s; isOnlyForOnePanel = %b",
                            command.getAction(), key.getPanelId(), command.isOnlyForOnePanel());
                    // Example: session S has entries for panels A and B. A one-panel command whose
                    // function tab is A takes only A's response and leaves B queued; any other
                    // command takes both.
                    if (command.isOnlyForOnePanel()) {
                        // If the function is null, a one-panel command takes nothing.
                        if (command.getFunction() != null && key.containPanel(command.getFunction().getTabName())) {
                            item.addAdditionalResponse(key.getPanelId(), queue.get(key));
                            deleteList.add(key);
                        }
                    } else {
                        item.addAdditionalResponse(key.getPanelId(), queue.get(key));
                        deleteList.add(key);
                    }
                }
            }
            if (!deleteList.isEmpty()) {
                for (AdditionalKey key : deleteList) {
                    queue.remove(key);
                }
            }
        }
    }

    @Override
    public void handleEmpty() {
        // Dummy
    }

    @Override
    public void waitRunning() {
        // Dummy
    }

    @Override
    public void handleError(Exception e) {
        //Dummy
    }

    public void interruptCommand(String commandId, String action, Logger l) {
        // The shared CommandManager clears its current handler when each command finishes, so this
        // is null between commands and the interrupt is then skipped.
        ObjectHandler currentHandler = commandManager.getCurrentHandler();
        l.debug("Additional.interruptCommand: commandId = %s; handler = %s", commandId, currentHandler);
        if (currentHandler != null) {
            currentHandler.interruptCommand(commandId, action, l);
        }
    }
}
