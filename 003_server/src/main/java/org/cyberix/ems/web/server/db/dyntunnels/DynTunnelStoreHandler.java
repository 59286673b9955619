/*
 * Feeds queued DynTunnelCmd objects from the ObjectHandler base class into
 * DynTunnelStorage.applyCommands. The constructor sets pick size 1000, take sleep 55000 ms and
 * delay 5000 ms, and the base class decides how these are used. The empty, wait and error hooks
 * and setProperties have empty bodies. The single instance lives in a nested holder class, which
 * is created when that holder is first initialised.
 */
package org.cyberix.ems.web.server.db.dyntunnels;

import java.util.List;
import java.util.Properties;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.pool.ObjectHandler;

public final class DynTunnelStoreHandler extends ObjectHandler<DynTunnelCmd> {

    private static final int HANDLER_PICK_SIZE = 1000;

    private static final long HANDLER_TAKE_SLEEP_MS = 55000;

    private static final long HANDLER_DELAY_MS = 5000;

    private DynTunnelStoreHandler() {
        setTitle("DynTunnelStoreHandler");
        setSubTitle("Save actual information to DYNAMIC_TUNNELS_CFG");
        setMaxPickSize(HANDLER_PICK_SIZE);
        setTakeSleep(HANDLER_TAKE_SLEEP_MS);
        setDelay(HANDLER_DELAY_MS);
    }

    public static DynTunnelStoreHandler getInstance() {
        return GeoObjStoreHandlerHolder.HOLDER_INSTANCE;
    }

    @Override
    protected void handle(List<DynTunnelCmd> objects) throws CyberixException {
        DynTunnelStorage.getInstance().applyCommands(objects);
    }

    @Override
    protected void handleEmpty() {
    }

    @Override
    protected void waitRunning() {
    }

    @Override
    protected void handleError(Exception exc) {
    }

    @Override
    public void setProperties(Properties props) {
    }

    @Override
    public void startHandler() {
        super.startHandler();
    }

    /**
     * The JVM initialises this class on first access to HOLDER_INSTANCE, which creates the handler
     * lazily and only once.
     */
    public static class GeoObjStoreHandlerHolder {

        static final DynTunnelStoreHandler HOLDER_INSTANCE = new DynTunnelStoreHandler();
    }
}
