/*
 * Produces pool handlers for one ping type and is named after that type. Each getHandler call
 * wraps a fresh clone of the template handler in a new PingProcessor, so processors get separate
 * handler instances.
 */
package org.cyberix.ems.web.server.module.ping.pool;

import org.cyberix.ems.web.common.PingType;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.pool.Handler;
import org.cyberix.ems.web.common.pool.HandlerFactory;

public class PingHandlerFactory extends HandlerFactory<SnmpObj, PingTrend> {

    private final PingHandler handler;
    private final PingType pingType;

    public PingHandlerFactory(PingType pingType, PingHandler handler) {
        this.handler = handler;
        this.pingType = pingType;
        setName(pingType.toString());
    }

    @Override
    public Handler<SnmpObj, PingTrend> getHandler() {
        return new PingProcessor((PingHandler) handler.clone(), pingType);
    }
}
