/*
 * Supplies the handler pool named "TL1Commander" with its workers, each one a Tl1CommandersManager
 * that takes Tl1Request items and yields Object results.
 */
package org.cyberix.ems.web.server.module.tl1.command;

import org.cyberix.ems.web.common.pool.Handler;
import org.cyberix.ems.web.common.pool.HandlerFactory;
import org.cyberix.ems.web.server.module.tl1.Tl1CommandersManager;
import org.cyberix.ems.web.server.module.tl1.Tl1Request;

/**
 * Creates the command workers of a TL1 connection's pool.
 */
public class Tl1CommanderFactory extends HandlerFactory<Tl1Request, Object> {

    public Tl1CommanderFactory() {
        setName("TL1Commander");
    }

    @Override
    public Handler<Tl1Request, Object> getHandler() {
        // A new manager is built on every call and none is cached here.
        return new Tl1CommandersManager();
    }
}
