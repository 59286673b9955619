/*
 * Keeps one shared registry of client actions. A root group entry holds the parsed tree, and a
 * concurrent map from action id to entry serves lookups. getInstance returns the single instance
 * created when the class loads.
 */
package org.cyberix.ems.web.common.user;

/**
 * Holds the tree of client actions read from the action files.
 */
public class ActionManager {
    private ActionInfo rootAction = new ActionInfo("root", "root");

    private static final ActionManager INSTANCE = new ActionManager();
    /** Every action by id. */
    private final java.util.Map<String, ActionInfo> actions = new java.util.concurrent.ConcurrentHashMap<>();

    private ActionManager() {
        // The root is made a GROUP because new ActionInfo entries default to ACTION.
        rootAction.setType(ActionInfo.Type.GROUP);
    }

    public static ActionManager getInstance() {
        return INSTANCE;
    }

    /** Registers a parsed action (it is already linked into the tree by its parent). */
    public void addAction(ActionInfo action) {
        // Entries without an id are skipped because the concurrent map rejects null keys, and a
        // repeated id replaces the earlier entry. The root is never registered here.
        if (action != null && action.getId() != null) {
            actions.put(action.getId(), action);
        }
    }

    public ActionInfo getAction(String id) {
        // An unknown id gives null, and a null id throws NullPointerException from
        // ConcurrentHashMap.
        return actions.get(id);
    }

    public ActionInfo getRootAction() {
        return rootAction;
    }

}
