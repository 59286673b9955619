/*
 * Runs the batch writer for tree-object commands as one shared background handler. The
 * ObjectHandler base collects AccessObjStoreCmd items and passes them to handle in lists, and
 * handle sends each list to AccessObjectStorage.applyCommands as a single transaction.
 */
package org.cyberix.ems.web.server.db.access;

import java.util.List;
import java.util.Properties;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.pool.ObjectHandler;

/**
 * Singleton
 */
public class AccessObjStoreHandler extends ObjectHandler<AccessObjStoreCmd> {

    /**
     * Tuning for the base handler: up to 1000 commands per pick, plus its take-sleep and delay
     * settings.
     */
    private AccessObjStoreHandler() {
        setTitle("AccessObjStoreHandler");
        setSubTitle("Save actual information to CYBERIX_OBJ_PROP and CYBERIX_OBJ_CELL");
        setMaxPickSize(1000);
        setTakeSleep(55000L);
        setDelay(5000L);
    }

    public static AccessObjStoreHandler getInstance() {
        return AccessObjStoreHandlerHolder.HOLDER_INSTANCE;
    }

    /**
     * Exceptions from applyCommands are not caught here and reach the base handler.
     */
    protected void handle(List<AccessObjStoreCmd> objects) throws CyberixException {
        AccessObjectStorage.getInstance().applyCommands(objects);
    }

    protected void handleEmpty() {

    }

    protected void waitRunning() {

    }

    protected void handleError(Exception exc) {

    }

    public void setProperties(Properties props) throws CyberixException {

    }

    @Override
    public void startHandler() {
        super.startHandler();
    }

    @Override
    public void stopHandler() {
        super.stopHandler();
    }

    /**
     * The instance is created when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    public static class AccessObjStoreHandlerHolder {
        static final AccessObjStoreHandler HOLDER_INSTANCE = new AccessObjStoreHandler();
    }
}
