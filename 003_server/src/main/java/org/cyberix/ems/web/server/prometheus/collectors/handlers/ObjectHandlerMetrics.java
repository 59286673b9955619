/*
 * Gathers the server's singleton object handlers into one set and wires both kinds of handler
 * metrics for them. initialize first binds an ObjectHandlerCollector to the shared registry from
 * MetricsExports, which gives each handler its request, error, drop, queue and work-time gauges.
 * It then passes the same set to ProcessingTimeSummaries, so each titled handler also gets a
 * per-request timer. Because both steps receive one collection, the gauge series and the timer
 * series cover the same handlers.
 */
package org.cyberix.ems.web.server.prometheus.collectors.handlers;

import java.util.Collection;
import java.util.HashSet;

import org.cyberix.ems.web.common.pool.ObjectHandler;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.alert.AlertStoreHandler;
import org.cyberix.ems.web.server.alert.EmailAlertSender;
import org.cyberix.ems.web.server.alert.PDUAlertDispatcher;
import org.cyberix.ems.web.server.alert.ServerAlertSubscriber;
import org.cyberix.ems.web.server.alert.reporter.AlertReporter;
import org.cyberix.ems.web.server.command.AdditionalCommandManager;
import org.cyberix.ems.web.server.data.AutoSyncHandler;
import org.cyberix.ems.web.server.db.access.AccessObjStoreHandler;
import org.cyberix.ems.web.server.db.dyntunnels.DynTunnelStoreHandler;
import org.cyberix.ems.web.server.db.geo.GeoObjStoreHandler;
import org.cyberix.ems.web.server.db.threads.OntStorageUpdaterByTraps;
import org.cyberix.ems.web.server.logs.LogsDispatcher;
import org.cyberix.ems.web.server.module.tl1.alert.Tl1AlertHandler;
import org.cyberix.ems.web.server.module.tl1.series.Tl1DeviceInSeries;
import org.cyberix.ems.web.server.module.wireless.common.initAp.APContainer;
import org.cyberix.ems.web.server.prometheus.MetricsExports;
import org.cyberix.ems.web.server.snmp.CyberixTrapSender;

public class ObjectHandlerMetrics {
    /**
     * The private constructor means the class is used only through its static initialize method.
     */
    private ObjectHandlerMetrics() {}

    public static void initialize() {
        Collection<ObjectHandler<?>> handlers = initializeHandlersSet();
        new ObjectHandlerCollector(handlers).bindTo(MetricsExports.getMeterRegistry());
        ProcessingTimeSummaries.initialize(handlers);
    }

    /**
     * Builds a HashSet of up to 17 handlers, each obtained through getInstance. If two getInstance
     * calls returned equal objects, the set would keep only one. Its iteration order, and hence
     * the order of registration, is unspecified.
     */
    private static Collection<ObjectHandler<?>> initializeHandlersSet() {
        Collection<ObjectHandler<?>> handlers = new HashSet<>();
        handlers.add(APContainer.getInstance());
        handlers.add(AccessObjStoreHandler.getInstance());
        handlers.add(AdditionalCommandManager.getInstance());
        handlers.add(AlertDispatcher.getInstance());
        handlers.add(AlertReporter.getInstance());
        handlers.add(AlertStoreHandler.getInstance());
        handlers.add(AutoSyncHandler.getInstance());
        handlers.add(DynTunnelStoreHandler.getInstance());
        handlers.add(CyberixTrapSender.getInstance());
        handlers.add(EmailAlertSender.getInstance());
        handlers.add(GeoObjStoreHandler.getInstance());
        handlers.add(LogsDispatcher.getInstance());
        handlers.add(OntStorageUpdaterByTraps.getInstance());
        handlers.add(PDUAlertDispatcher.getInstance());
        handlers.add(ServerAlertSubscriber.getInstance());
        handlers.add(Tl1AlertHandler.getInstance());
        handlers.add(Tl1DeviceInSeries.getInstance());
        return handlers;
    }
}
