/*
 * Base for checkers that are asked, per notice and per GUI session, whether to forward the notice.
 * checkGuiNeeded is the entry point: by default it matches the notice's source id against the
 * session's tab names through checkCurrentDevice, and it records each answer in the shared counter
 * that getInfo reports. Subclasses may override it, use treatReload to match panel names instead,
 * and use deleteObj to drop per-object state.
 */
package org.cyberix.ems.web.common.change;

import java.io.Serializable;

import org.cyberix.ems.web.common.AlertTabConstraint;
import org.cyberix.ems.web.common.alert.ChangeAlert;
import org.cyberix.ems.web.common.logger.ILogger;
import org.cyberix.ems.web.common.math.MapCounter;

/**
 * Decides whether a change notice must go to a GUI session, from the tabs that the session has
 * open. By default a notice is sent when a tab of its device is open. The counter keeps how many
 * notices got each answer. {@link #run()} is the periodic work of a checker (none by default).
 */
public abstract class IGuiAlertChecker implements Runnable, Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    /**
     * Transient, so it is not serialized, and a deserialized checker holds null here.
     */
    private final transient ILogger logger;
    /**
     * Counts answers by enum constant name (NONE, YES); subclasses reach it through protected
     * access, and getInfo reports it.
     */
    protected final MapCounter mapCounter = new MapCounter();

    protected IGuiAlertChecker(String name, ILogger logger) {
        this.name = name;
        this.logger = logger;
    }

    /** Whether the notice must be sent to a session with these tabs. */
    public GuiNeeded checkGuiNeeded(ChangeAlert alert, AlertTabConstraint userTabs) {
        // This default only ever produces YES or NONE; it never answers UNKNOWN.
        GuiNeeded result = checkCurrentDevice(userTabs, alert.getSourceId()) ? GuiNeeded.YES : GuiNeeded.NONE;
        mapCounter.inc(result.name());
        return result;
    }

    /**
     * True when a tab of the device is open: a tab named by the device id, or starting with the
     * id and ':' or '_'.
     */
    protected boolean checkCurrentDevice(AlertTabConstraint userTabs, int objId) {
        if (userTabs == null || userTabs.isEmpty()) {
            return false;
        }
        String id = String.valueOf(objId);
        for (String tab : userTabs.getTabs()) {
            // Example for objId 12: tabs "12", "12:eth" and "12_port" match, but "123" does not,
            // because the id must end the tab or be followed by ':' or '_'.
            if (tab != null && (tab.equals(id) || tab.startsWith(id + ":") || tab.startsWith(id + "_"))) {
                return true;
            }
        }
        return false;
    }

    /** YES when one of the panels is open (as a tab, or as the part of a tab after ':'), else NONE. */
    protected GuiNeeded treatReload(AlertTabConstraint userTabs, String[] panelIds) {
        return treatReload(userTabs, panelIds == null ? null : java.util.Arrays.asList(panelIds));
    }

    /** Same as {@link #treatReload(AlertTabConstraint, String[])}. */
    protected GuiNeeded treatReload(AlertTabConstraint userTabs, java.util.Collection<String> panelIds) {
        // A null array or collection of panels, or null tabs, gives NONE without scanning.
        if (userTabs == null || panelIds == null) {
            return GuiNeeded.NONE;
        }
        for (String panel : panelIds) {
            for (String tab : userTabs.getTabs()) {
                // Example: panel "alarms" matches tab "alarms" or "12:alarms" but not "alarms:12";
                // the first open panel found ends the search.
                if (tab != null && (tab.equals(panel) || tab.endsWith(":" + panel))) {
                    return GuiNeeded.YES;
                }
            }
        }
        return GuiNeeded.NONE;
    }

    /** Forgets what the checker keeps about a deleted object (nothing by default). */
    public void deleteObj(int id) {
    }

    @Override
    public void run() {
    }

    public String getName() {
        return name;
    }

    public ILogger getLogger() {
        return logger;
    }

    public String getInfo() {
        // Joins the checker name with the counter's own text.
        return "Checker '" + name + "': " + mapCounter;
    }

    @Override
    public String toString() {
        return "[" + getClass().getSimpleName() + ": " + name + "]";
    }
}
